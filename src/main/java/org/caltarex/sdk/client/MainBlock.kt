/*
 * Holds one block record as a data class: the six header fields it overrides from BaseBlock, plus
 * a Merkle hash, a transaction count and an epoch index, all read from JSON by from.
 */
package org.caltarex.sdk.client

import kotlin.jvm.JvmStatic
import kotlinx.serialization.json.JsonElement

data class MainBlock(
    override val timestamp: Long,
    override val height: Long,
    override val previousHash: String,
    override val hash: String,
    override val signature: String,
    override val publicKey: String,
    val merkleHash: String, val transactionsCount: Long, val epochIndex: Long,
) : BaseBlock() {
    companion object {
        /**
         * Reads nine keys through JsonUtil.long or JsonUtil.str and passes them by position, so
         * the key order here must match the constructor's parameter order.
         */
        @JvmStatic fun from(e: JsonElement?): MainBlock { val o = JsonUtil.reqObj(e); return MainBlock(JsonUtil.long(o["timestamp"]), JsonUtil.long(o["height"]), JsonUtil.str(o["previousHash"]), JsonUtil.str(o["hash"]), JsonUtil.str(o["signature"]), JsonUtil.str(o["publicKey"]), JsonUtil.str(o["merkleHash"]), JsonUtil.long(o["transactionsCount"]), JsonUtil.long(o["epochIndex"])) }
    }
}
