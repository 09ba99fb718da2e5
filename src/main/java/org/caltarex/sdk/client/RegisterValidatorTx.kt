/*
 * Builds a RegisterValidatorTx from a JSON transaction object. The companion's from call first
 * gets an object through JsonUtil.reqObj, then reads the shared BaseTx fields plus the validator
 * key and amount through JsonUtil helpers.
 */
package org.caltarex.sdk.client

import java.math.BigDecimal

import kotlinx.serialization.json.JsonElement

/** Transaction that registers a validator key. */
public data class RegisterValidatorTx(
    override val hash: String,
    override val timestamp: Long,
    override val fee: BigDecimal,
    override val senderAddress: String,
    override val senderSignature: String,
    override val senderPublicKey: String,
    override val blockHash: String?,
    public val validatorKey: String,
    public val amount: BigDecimal,
) : BaseTx() {
    public companion object {
        @JvmStatic
        public fun from(e: JsonElement?): RegisterValidatorTx {
            val o = JsonUtil.reqObj(e, "tx")
            // The label "nodeKey" is passed to str for validatorKey whichever of the two keys
            // supplied the value.
            return RegisterValidatorTx(
                hash = JsonUtil.str(o["hash"]),
                timestamp = JsonUtil.long(o["timestamp"]),
                fee = JsonUtil.dec(o["fee"]),
                senderAddress = JsonUtil.str(o["senderAddress"]),
                senderSignature = JsonUtil.str(o["senderSignature"]),
                senderPublicKey = JsonUtil.str(o["senderPublicKey"]),
                blockHash = JsonUtil.optStr(o["blockHash"]),
                // falls back to "validatorKey" only when "nodeKey" is absent
                validatorKey = JsonUtil.str(o["nodeKey"] ?: o["validatorKey"], "nodeKey"),
                amount = JsonUtil.dec(o["amount"]),
            )
        }
    }
}
