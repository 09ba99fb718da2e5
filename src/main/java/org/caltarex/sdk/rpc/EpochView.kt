/*
 * Builds an immutable EpochView from a JSON element through the static factory from, which reads
 * each property from the JSON key spelled exactly like it, using JsonUtil helpers.
 */
package org.caltarex.sdk.rpc

import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil

/** Epoch / anchor / validator view. */
data class EpochView(
    val index: Long,
    val genesisHeight: Long,
    val genesisHash: String,
    val startTimestamp: Long,
    val epochHeight: Long,
    val nextGenesisHeight: Long,
    val slotPeriodMs: Long,
    val currentSlot: Long,
    val currentSlotOwner: String?,
    val activeAnchorCount: Int,
    val validators: List<String>,
) {
    companion object {
        /**
         * JvmStatic lets Java callers write EpochView.from(json) instead of going through
         * Companion.
         */
        @JvmStatic
        fun from(e: JsonElement?): EpochView {
            val o = JsonUtil.reqObj(e, "epoch")
            // Only currentSlotOwner is read with optStr and typed nullable; validators keeps the
            // array's order, since map turns each item into a string with str.
            return EpochView(
                index = JsonUtil.long(o["index"]),
                genesisHeight = JsonUtil.long(o["genesisHeight"]),
                genesisHash = JsonUtil.str(o["genesisHash"]),
                startTimestamp = JsonUtil.long(o["startTimestamp"]),
                epochHeight = JsonUtil.long(o["epochHeight"]),
                nextGenesisHeight = JsonUtil.long(o["nextGenesisHeight"]),
                slotPeriodMs = JsonUtil.long(o["slotPeriodMs"]),
                currentSlot = JsonUtil.long(o["currentSlot"]),
                currentSlotOwner = JsonUtil.optStr(o["currentSlotOwner"]),
                activeAnchorCount = JsonUtil.int(o["activeAnchorCount"]),
                validators = JsonUtil.reqArr(o["validators"]).map { JsonUtil.str(it) },
            )
        }
    }
}
