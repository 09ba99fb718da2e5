/*
 * Builds an immutable FeeEstimate from a JSON object, reading each property from the same-named
 * key with JsonUtil helpers.
 */
package org.caltarex.sdk.rpc

import java.math.BigDecimal
import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil

/** Fee estimate. */
data class FeeEstimate(
    val kind: String,
    val fee: BigDecimal,
    val rule: String,
    val feeMarket: Boolean,
) {
    companion object {
        @JvmStatic
        fun from(e: JsonElement?): FeeEstimate {
            val o = JsonUtil.reqObj(e, "fee")
            return FeeEstimate(
                kind = JsonUtil.str(o["kind"]),
                fee = JsonUtil.dec(o["fee"]),
                rule = JsonUtil.str(o["rule"]),
                feeMarket = JsonUtil.bool(o["feeMarket"]),
            )
        }
    }
}
