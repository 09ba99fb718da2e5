package org.caltarex.sdk.client

import org.caltarex.sdk.rpc.RpcMethods
import org.caltarex.sdk.rpc.TxView
import org.caltarex.sdk.tx.SignedTx

/** Waiting for finality through either client: a source or `via` is an [RpcMethods] or a [CaltarexClient]. */
object Helpers {
    private const val POLL_MS = 250L

    /** Reads the transaction until it is final; one not found yet counts as not final. */
    @JvmStatic
    fun waitForFinality(source: Any, hash: String, timeoutMs: Long): TxView {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            val view = try {
                when (source) {
                    is RpcMethods -> source.getTransaction(hash)
                    is CaltarexClient -> source.getTransaction(hash)
                    else -> throw unsupported(source)
                }
            } catch (e: NotFoundException) {
                null
            } catch (e: RpcNotFoundException) {
                null
            }
            if (view != null && view.isFinal) return view
            val left = deadline - System.currentTimeMillis()
            if (left <= 0) throw CaltarexException("transaction $hash not final after $timeoutMs ms")
            Thread.sleep(minOf(POLL_MS, left))
        }
    }

    /** Submits [tx] through [submitVia], or [via] when that is null, then waits through [via]. */
    @JvmStatic
    fun sendAndWait(via: Any, tx: SignedTx, submitVia: Any?, timeoutMs: Long): TxView {
        val hash = when (val s = submitVia ?: via) {
            is RpcMethods -> s.send(tx).hash
            is CaltarexClient -> s.submit(tx).hash
            else -> throw unsupported(s)
        }
        return waitForFinality(via, hash, timeoutMs)
    }

    private fun unsupported(s: Any) =
        IllegalArgumentException("expected an RpcMethods or a CaltarexClient, got ${s::class.java.name}")
}
