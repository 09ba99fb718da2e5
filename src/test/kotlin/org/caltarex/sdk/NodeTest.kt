/*
 * Runs both clients and the Helpers wait against a StubNode on the local machine, seeded with 100
 * in each of acct1 to acct9, and closes it once after all tests. Tests that use the Async forms
 * run inside runBlocking; the others call the blocking methods directly.
 */
package org.caltarex.sdk

import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.caltarex.sdk.client.*
import org.caltarex.sdk.client.coroutines.*
import org.caltarex.sdk.rpc.RpcMethods
import org.caltarex.sdk.rpc.TxStatus
import org.caltarex.sdk.stub.StubNode
import org.caltarex.sdk.tx.SignedTx
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

/** The REST and JSON-RPC clients against the stand-in node, each test on its own funded account. */
class NodeTest {
    companion object {
        private val node = StubNode(0, (1..9).associate { "acct$it" to BigDecimal(100) }, blockMs = 100)
        /**
         * Both clients point at the port the node reports; JSON-RPC lives under /rpc on the same
         * server.
         */
        private val rest = CaltarexClient("http://127.0.0.1:${node.port}")
        private val rpc = RpcMethods("http://127.0.0.1:${node.port}/rpc")

        @JvmStatic @AfterAll
        fun stop() = node.close()
    }

    /**
     * The hash is built from sender, nonce and amount, so each transfer is distinct and its hash
     * can be looked up again, e.g. acct5-0-10. The fee is 0.5, and the recipient is the sender's
     * name plus -to.
     */
    private fun transfer(from: String, nonce: Long = 0, amount: String = "10") = SignedTx(
        "transfer", "$from-$nonce-$amount", 1, BigDecimal("0.5"), nonce, from, "pk", "sig",
        amount = BigDecimal(amount), recipientAddress = "$from-to",
    )

    @Test
    fun `reads balance and nonce over REST`() = runBlocking {
        assertEquals(BigDecimal(100), rest.balanceAsync("acct1"))
        assertEquals(0L, rest.nonceAsync("acct1"))
        // An account the node has never seen reads as a zero balance, not as an error.
        assertEquals(BigDecimal.ZERO, rest.balanceAsync("nobody"))
    }

    @Test
    fun `submits over REST and returns the typed transaction`() = runBlocking {
        val sent = rest.submitAsync(transfer("acct2")) as TransferTx
        assertEquals(listOf("acct2-0-10", BigDecimal("10"), "acct2-to"), listOf(sent.hash, sent.amount, sent.recipientAddress))
        val token = SignedTx("token", "tok", 1, BigDecimal("0.5"), 1, "acct2", "pk", "sig", amount = BigDecimal(7),
            op = TokenOp.MINT, tokenId = "t", symbol = "T", name = "Tok", decimals = 2)
        assertEquals(TokenOp.MINT, (rest.submitAsync(token) as TokenTx).op)
        // Worked balance: 100, minus the transfer's 10 and its 0.5 fee, minus the token
        // transaction's 0.5 fee, leaves 89.0.
        assertEquals(BigDecimal("89.0"), rest.balanceAsync("acct2"))
        assertEquals(TokenOp.MINT, waitForFinalityAsync(rpc, "tok", 5_000).op)
    }

    @Test
    fun `sends over JSON-RPC and gets the hash`() = runBlocking {
        assertEquals("acct3-0-10", rpc.sendAsync(transfer("acct3")).hash)
        assertEquals(BigDecimal("10"), rest.balanceAsync("acct3-to"))
    }

    @Test
    fun `reads an account over JSON-RPC`() = runBlocking {
        rpc.sendAsync(transfer("acct4"))
        val account = rpc.getAccountAsync("acct4")
        // 100 - 10 - 0.5 = 89.5, and the nonce has moved from 0 to 1.
        assertEquals(listOf("acct4", BigDecimal("89.5"), 1L), listOf(account.address, account.balance, account.nonce))
    }

    @Test
    fun `waits for finality through either client`() = runBlocking {
        rest.submitAsync(transfer("acct5"))
        val viaRpc = waitForFinalityAsync(rpc, "acct5-0-10", 5_000)
        assertEquals(TxStatus.FINAL, viaRpc.status)
        assertNotNull(viaRpc.blockHash)
        // The wait through REST finds the same block height as the wait through JSON-RPC.
        assertEquals(viaRpc.blockHeight, waitForFinalityAsync(rest, "acct5-0-10", 5_000).blockHeight)
    }

    @Test
    fun `sends and waits in one call`() = runBlocking {
        val view = sendAndWaitAsync(rest, transfer("acct6"), submitVia = rpc, timeoutMs = 5_000)
        assertTrue(view.isFinal)
        assertEquals(BigDecimal("10"), view.amount)
        // The second send from acct6 needs nonce 1 because the first used 0.
        assertTrue(sendAndWaitAsync(rpc, transfer("acct6", nonce = 1), timeoutMs = 5_000).isFinal)
    }

    @Test
    fun `a wrong nonce names the expected and given nonce over both transports`() {
        val overRest = assertThrows(NonceMismatchException::class.java) { rest.submit(transfer("acct7", nonce = 3)) }
        // acct7 has sent nothing, so the node expects 0. REST reports status 400 as the code, and
        // JSON-RPC reports code -32001.
        assertEquals(listOf(0L, 3L, Transport.REST, 400), listOf(overRest.expected, overRest.given, overRest.transport, overRest.code))
        val overRpc = assertThrows(NonceMismatchException::class.java) { rpc.send(transfer("acct7", nonce = 2)) }
        assertEquals(listOf(0L, 2L, Transport.RPC, -32001), listOf(overRpc.expected, overRpc.given, overRpc.transport, overRpc.code))
    }

    @Test
    fun `too little balance and missing fields are refused`() {
        // 99.6 plus the 0.5 fee is 100.1, just over the 100 balance; over JSON-RPC, an amount of
        // 100 fails the same way.
        assertEquals("INSUFFICIENT_FUNDS",
            assertThrows(TxRejectedException::class.java) { rest.submit(transfer("acct8", amount = "99.6")) }.rejectCode)
        assertEquals("INSUFFICIENT_FUNDS",
            assertThrows(TxRejectedException::class.java) { rpc.send(transfer("acct8", amount = "100")) }.rejectCode)
        val noRecipient = transfer("acct8").copy(recipientAddress = null)
        assertEquals(listOf("missing or invalid field: recipientAddress"),
            assertThrows(ValidationException::class.java) { rest.submit(noRecipient) }.messages)
        // Over JSON-RPC, the missing field, with an unknown type, surfaces as invalid params.
        assertThrows(RpcInvalidParamsException::class.java) { rpc.send(noRecipient.copy(type = "swap")) }
        // None of the refused transactions changed the balance.
        assertEquals(BigDecimal(100), rest.balance("acct8"))
    }

    @Test
    fun `an unknown hash is not found, and a wait for it times out`() {
        assertEquals(404, assertThrows(NotFoundException::class.java) { rest.getTransaction("nope") }.status)
        assertThrows(RpcNotFoundException::class.java) { rpc.getTransaction("nope") }
        // Helpers treats the not-found answer as not final, so it keeps polling until the 300 ms
        // deadline and then throws.
        val e = assertThrows(CaltarexException::class.java) { Helpers.waitForFinality(rest, "nope", 300) }
        assertEquals("transaction nope not final after 300 ms", e.message)
    }
}
