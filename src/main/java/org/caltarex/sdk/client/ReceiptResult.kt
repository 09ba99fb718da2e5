/*
 * Decodes one transfer entry of a receipt: from, to and amount go through str and dec, while data
 * and error go through optStr and may be null.
 */
package org.caltarex.sdk.client

import java.math.BigDecimal

import kotlinx.serialization.json.JsonElement

/** 回执中的单笔转帐结果。 */
data class ReceiptResult(
    val from: String,
    val to: String,
    val amount: BigDecimal,
    val data: String?,
    val error: String?
) {
    companion object {
        @JvmStatic
        fun from(e: JsonElement?): ReceiptResult {
            val o = e.reqObj()
            return ReceiptResult(
                o["from"].str(),
                o["to"].str(),
                o["amount"].dec(),
                o["data"].optStr(),
                o["error"].optStr()
            )
        }
    }
}
