/*
 * Builds a transaction receipt from a JSON object, decoding each element of the results array with
 * ReceiptResult.from in array order.
 */
package org.caltarex.sdk.client

import kotlinx.serialization.json.JsonElement

/** 交易回执。 */
data class Receipt(
    val transactionHash: String,
    val results: List<ReceiptResult>
) {
    companion object {
        @JvmStatic
        fun from(e: JsonElement?): Receipt {
            val o = e.reqObj()
            return Receipt(
                o["transactionHash"].str(),
                o["results"].reqArr().map { ReceiptResult.from(it) }
            )
        }
    }
}
