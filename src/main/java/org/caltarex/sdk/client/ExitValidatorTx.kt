/*
 * Holds one exit-validator transaction, built from JSON by the companion's from. It reads the
 * transaction fields shared through BaseTx plus the validator key, and fails in JsonUtil.reqObj
 * when the element is not an object. Only blockHash may be absent.
 */
package org.caltarex.sdk.client

import java.math.BigDecimal
import kotlinx.serialization.json.JsonElement

data class ExitValidatorTx(
    override val hash: String,
    override val timestamp: Long,
    override val fee: BigDecimal,
    override val senderAddress: String,
    override val senderSignature: String,
    override val senderPublicKey: String,
    override val blockHash: String?,
    val validatorKey: String,
) : BaseTx() {
    companion object {
        @JvmStatic
        fun from(e: JsonElement?): ExitValidatorTx {
            val o = JsonUtil.reqObj(e, "tx")
            return ExitValidatorTx(
                JsonUtil.str(o["hash"]), JsonUtil.long(o["timestamp"]), JsonUtil.dec(o["fee"]),
                JsonUtil.str(o["senderAddress"]), JsonUtil.str(o["senderSignature"]), JsonUtil.str(o["senderPublicKey"]),
                JsonUtil.optStr(o["blockHash"]),
                JsonUtil.str(o["nodeKey"] ?: o["validatorKey"], "nodeKey"),
            )
        }
    }
}
