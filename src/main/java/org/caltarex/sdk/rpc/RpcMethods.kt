/*
 * Sends each method as a JSON-RPC 2.0 request over the shared Http client and turns the reply into
 * a view or a typed error. Every public method goes through call, which throws on an error object
 * and otherwise hands the result to the view's parser.
 */
package org.caltarex.sdk.rpc

import java.util.concurrent.atomic.AtomicLong
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.caltarex.sdk.client.Errors
import org.caltarex.sdk.client.Http
import org.caltarex.sdk.client.JsonUtil
import org.caltarex.sdk.tx.SignedTx

/** Blocking JSON-RPC 2.0 client for the node at [url]; errors come through [Errors.fromRpc]. */
class RpcMethods(private val url: String) {
    /**
     * Gives each request the next id, starting at 1; the atomic counter keeps ids distinct across
     * threads.
     */
    private val ids = AtomicLong()

    fun send(tx: SignedTx): SendResult = SendResult.from(call("send", tx.toJson()))

    fun getAccount(address: String): AccountView = AccountView.from(call("getAccount", JsonPrimitive(address)))

    /** An unknown hash throws [org.caltarex.sdk.client.RpcNotFoundException]. */
    fun getTransaction(hash: String): TxView = TxView.from(call("getTransaction", JsonPrimitive(hash)))

    private fun call(method: String, vararg params: JsonElement): JsonElement? {
        // params goes out as a JSON array, so getAccount sends a one-element array holding the
        // address.
        val req = mapOf("jsonrpc" to "2.0", "id" to ids.incrementAndGet(), "method" to method, "params" to params.toList())
        val o = JsonUtil.reqObj(JsonUtil.parse(Http.send(url, JsonUtil.toElement(req)).body()), "response")
        (o["error"] as? JsonObject)?.let { throw Errors.fromRpc(it) }
        return o["result"]
    }
}
