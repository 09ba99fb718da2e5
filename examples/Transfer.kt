// Example: reads an account, sends a transfer from it, waits until it is final, and reads the
// account again over JSON-RPC. Arguments: the node's REST URL (JSON-RPC at URL/rpc) and an address.
package org.caltarex.sdk.examples

import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.caltarex.sdk.client.CaltarexClient
import org.caltarex.sdk.client.coroutines.*
import org.caltarex.sdk.rpc.RpcMethods
import org.caltarex.sdk.tx.SignedTx

fun main(args: Array<String>) = runBlocking {
    val (url, address) = args
    val client = CaltarexClient(url)
    val nonce = client.nonceAsync(address)
    println("balance ${client.balanceAsync(address)}, nonce $nonce")
    val now = System.currentTimeMillis()
    // The SDK does no signing: hash and signature come from the caller's signer.
    val tx = SignedTx(
        type = "transfer", hash = "example-$now", timestamp = now, fee = BigDecimal("0.01"), nonce = nonce,
        senderAddress = address, senderPublicKey = "example-public-key", senderSignature = "example-signature",
        amount = BigDecimal("1.5"), recipientAddress = "example-recipient",
    )
    println("final: ${sendAndWaitAsync(client, tx, timeoutMs = 30_000)}")
    println("account: ${RpcMethods("$url/rpc").getAccountAsync(address)}")
}
