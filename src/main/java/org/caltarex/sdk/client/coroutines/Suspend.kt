package org.caltarex.sdk.client.coroutines

import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.caltarex.sdk.client.BaseTx
import org.caltarex.sdk.client.Helpers
import org.caltarex.sdk.client.CaltarexClient
import org.caltarex.sdk.rpc.AccountView
import org.caltarex.sdk.rpc.RpcMethods
import org.caltarex.sdk.rpc.SendResult
import org.caltarex.sdk.rpc.TxView
import org.caltarex.sdk.tx.SignedTx

/**
 * Coroutine-friendly wrappers around the blocking SDK. Each function runs the
 * underlying call on [Dispatchers.IO] so it is safe to call from a coroutine
 * without tying up the calling dispatcher.
 */

suspend fun CaltarexClient.balanceAsync(address: String): BigDecimal =
    withContext(Dispatchers.IO) { balance(address) }

suspend fun CaltarexClient.nonceAsync(address: String): Long =
    withContext(Dispatchers.IO) { nonce(address) }

/**
 * Cancelling the coroutine cannot stop submit mid-call, and withContext then throws
 * CancellationException, so the transaction may already be submitted.
 */
suspend fun CaltarexClient.submitAsync(tx: SignedTx): BaseTx =
    withContext(Dispatchers.IO) { submit(tx) }

// --- RpcMethods helpers ---
suspend fun RpcMethods.sendAsync(tx: SignedTx): SendResult =
    withContext(Dispatchers.IO) { send(tx) }

suspend fun RpcMethods.getAccountAsync(address: String): AccountView =
    withContext(Dispatchers.IO) { getAccount(address) }

// --- Helpers (generic finality/poll) ---
suspend fun waitForFinalityAsync(
    source: Any,
    hash: String,
    timeoutMs: Long = 180_000,
): TxView = withContext(Dispatchers.IO) { Helpers.waitForFinality(source, hash, timeoutMs) }

/**
 * The whole send-and-wait is one blocking call on an IO thread, held for up to timeoutMs (180_000
 * ms, three minutes, by default); submitVia passes through unchanged, null included.
 */
suspend fun sendAndWaitAsync(
    via: Any,
    tx: SignedTx,
    submitVia: Any? = null,
    timeoutMs: Long = 180_000,
): TxView = withContext(Dispatchers.IO) { Helpers.sendAndWait(via, tx, submitVia, timeoutMs) }
