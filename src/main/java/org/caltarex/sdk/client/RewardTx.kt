/*
 * Builds a RewardTx from a JSON transaction object through the companion's from. It gets an object
 * via JsonUtil.reqObj, then reads the shared BaseTx fields plus the reward amount and recipient
 * address through JsonUtil helpers.
 */
package org.caltarex.sdk.client

import java.math.BigDecimal

import kotlinx.serialization.json.JsonElement

/** Transaction that pays a reward to a recipient. */
public data class RewardTx(
    override val hash: String,
    override val timestamp: Long,
    override val fee: BigDecimal,
    override val senderAddress: String,
    override val senderSignature: String,
    override val senderPublicKey: String,
    override val blockHash: String?,
    public val reward: BigDecimal,
    public val recipientAddress: String,
) : BaseTx() {
    public companion object {
        @JvmStatic
        public fun from(e: JsonElement?): RewardTx {
            val o = JsonUtil.reqObj(e, "tx")
            // Only blockHash is read with optStr, matching its nullable type; every other field,
            // reward included, goes through a non-optional helper.
            return RewardTx(
                hash = JsonUtil.str(o["hash"]),
                timestamp = JsonUtil.long(o["timestamp"]),
                fee = JsonUtil.dec(o["fee"]),
                senderAddress = JsonUtil.str(o["senderAddress"]),
                senderSignature = JsonUtil.str(o["senderSignature"]),
                senderPublicKey = JsonUtil.str(o["senderPublicKey"]),
                blockHash = JsonUtil.optStr(o["blockHash"]),
                reward = JsonUtil.dec(o["reward"]),
                recipientAddress = JsonUtil.str(o["recipientAddress"]),
            )
        }
    }
}
