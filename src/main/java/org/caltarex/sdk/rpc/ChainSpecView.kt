/*
 * Builds a ChainSpecView, the chain's parameter set, from a JSON element: network identity, slot
 * timing, validator and block sizing, reward schedule, fees, supply limits, treasury address and
 * amount scale. The companion's from method takes the element as an object through
 * JsonUtil.reqObj, reads each key with the JsonUtil reader for that field's type, and passes the
 * values to the constructor.
 */
package org.caltarex.sdk.rpc

import java.math.BigDecimal
import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil

/** The chain parameter set, read from a "chainSpec" JSON object. */
public data class ChainSpecView(
    val networkId: String,
    val digest: String,
    val epochHeight: Long,
    val timeSlotDurationMs: Long,
    val timeSlotIntervalMs: Long,
    val slotPeriodMs: Long,
    val validatorsCount: Int,
    val rotatingProducerSeats: Int,
    val blockCapacity: Int,
    val rewardBlock: BigDecimal,
    val rewardHalvingPeriod: Long,
    val rewardTailFloor: BigDecimal,
    val treasuryFeeShareBps: Int,
    val minimumFee: BigDecimal,
    val validatorRegistrationFee: BigDecimal,
    val validatorDeposit: BigDecimal,
    val tokenCreateFee: BigDecimal,
    val tokenActivationHeight: Long,
    val maxSupply: BigDecimal,
    val treasuryAddress: String,
    val amountScale: Int,
) {
    public companion object {
        /**
         * Lets Java callers write ChainSpecView.from(e) without going through Companion.
         */
        @JvmStatic
        public fun from(e: JsonElement?): ChainSpecView {
            // The "chainSpec" label goes to reqObj with the element, which decides how non-object
            // input is handled.
            val o = JsonUtil.reqObj(e, "chainSpec")
            // Arguments are positional, so swapping two fields of the same type, such as
            // timeSlotDurationMs and slotPeriodMs, would still compile but silently exchange their
            // values.
            return ChainSpecView(
                JsonUtil.str(o["networkId"]),
                JsonUtil.str(o["digest"]),
                JsonUtil.long(o["epochHeight"]),
                JsonUtil.long(o["timeSlotDurationMs"]),
                JsonUtil.long(o["timeSlotIntervalMs"]),
                JsonUtil.long(o["slotPeriodMs"]),
                JsonUtil.int(o["validatorsCount"]),
                JsonUtil.int(o["rotatingProducerSeats"]),
                JsonUtil.int(o["blockCapacity"]),
                JsonUtil.dec(o["rewardBlock"]),
                JsonUtil.long(o["rewardHalvingPeriod"]),
                JsonUtil.dec(o["rewardTailFloor"]),
                JsonUtil.int(o["treasuryFeeShareBps"]),
                JsonUtil.dec(o["minimumFee"]),
                JsonUtil.dec(o["validatorRegistrationFee"]),
                JsonUtil.dec(o["validatorDeposit"]),
                JsonUtil.dec(o["tokenCreateFee"]),
                JsonUtil.long(o["tokenActivationHeight"]),
                JsonUtil.dec(o["maxSupply"]),
                JsonUtil.str(o["treasuryAddress"]),
                JsonUtil.int(o["amountScale"]),
            )
        }
    }
}
