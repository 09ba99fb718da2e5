/*
 * Turns a JSON receipt object into a ReceiptView by reading its success flag and mapping each
 * element of its results array through ReceiptResult.from.
 */
package org.caltarex.sdk.rpc

import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil
import org.caltarex.sdk.client.ReceiptResult

/** Transaction receipt read from a flat JSON object. */
public data class ReceiptView(
    public val successful: Boolean,
    public val results: List<ReceiptResult>,
) {
    public companion object {
        @JvmStatic
        public fun from(e: JsonElement?): ReceiptView {
            val r = JsonUtil.reqObj(e, "receipt")
            // The results list keeps the array's element order, and an empty array gives an empty
            // list.
            return ReceiptView(
                successful = JsonUtil.bool(r["successful"]),
                results = JsonUtil.reqArr(r["results"]).map { ReceiptResult.from(it) },
            )
        }
    }
}
