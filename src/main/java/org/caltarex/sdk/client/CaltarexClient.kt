package org.caltarex.sdk.client

import java.math.BigDecimal
import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.rpc.AccountView
import org.caltarex.sdk.rpc.TxView
import org.caltarex.sdk.tx.SignedTx

/** Blocking client for the node's REST API at [baseUrl]; errors come through [Errors.fromRest]. */
class CaltarexClient(baseUrl: String) {
    private val base = baseUrl.trimEnd('/')

    fun balance(address: String): BigDecimal = account(address).balance

    fun nonce(address: String): Long = account(address).nonce

    /** Submits [tx] and returns the accepted transaction as the class that its `type` names. */
    fun submit(tx: SignedTx): BaseTx {
        val p = request("/transactions", tx.toJson())
        return when (val type = JsonUtil.optStr(JsonUtil.reqObj(p, "tx")["type"])) {
            "transfer" -> TransferTx.from(p)
            "reward" -> RewardTx.from(p)
            "registerValidator" -> RegisterValidatorTx.from(p)
            "exitValidator" -> ExitValidatorTx.from(p)
            "token" -> TokenTx.from(p)
            else -> throw CaltarexException("unknown transaction type $type", Transport.REST)
        }
    }

    /** The node's report of a transaction; an unknown hash throws [NotFoundException]. */
    fun getTransaction(hash: String): TxView = TxView.from(request("/transactions/$hash"))

    private fun account(address: String): AccountView = AccountView.from(request("/accounts/$address"))

    /** Sends the request and returns the envelope's payload, or throws the mapped error. */
    private fun request(path: String, body: JsonElement? = null): JsonElement? {
        val r = Http.send(base + path, body)
        val json = runCatching { JsonUtil.parse(r.body()) }.getOrNull()
        if (r.statusCode() !in 200..299) {
            throw Errors.fromRest(r.statusCode(), json, r.headers().firstValue("Retry-After").orElse(null))
        }
        return JsonUtil.reqObj(json, "envelope")["payload"]
    }
}
