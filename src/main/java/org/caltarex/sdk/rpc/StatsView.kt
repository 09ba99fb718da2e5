/*
 * Builds a statistics snapshot from one JSON object holding node, block, transaction, epoch and
 * supply figures. Each field uses the JsonUtil reader matching its Kotlin type: smaller counts use
 * int, running totals and times use long, and rates and supply amounts use dec so fractional
 * values stay exact as BigDecimal.
 */
package org.caltarex.sdk.rpc

import java.math.BigDecimal
import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil

/** Statistics view, parsed from the `stats` object. */
data class StatsView(
    val nodesCount: Int,
    val blocksCount: Long,
    val transactionsCount: Long,
    val pendingTransactions: Int,
    val blockProductionTimeMs: Long,
    val transactionsPerSecond: BigDecimal,
    val epoch: Long,
    val epochStart: Long,
    val validatorsCount: Int,
    val maxSupply: BigDecimal,
    val circulatingSupply: BigDecimal,
) {
    companion object {
        @JvmStatic
        fun from(e: JsonElement?): StatsView {
            val o = JsonUtil.reqObj(e, "stats")
            // Named arguments tie each JSON key to its field, so the argument order cannot swap
            // two same-typed values.
            return StatsView(
                nodesCount = JsonUtil.int(o["nodesCount"]),
                blocksCount = JsonUtil.long(o["blocksCount"]),
                transactionsCount = JsonUtil.long(o["transactionsCount"]),
                pendingTransactions = JsonUtil.int(o["pendingTransactions"]),
                blockProductionTimeMs = JsonUtil.long(o["blockProductionTimeMs"]),
                transactionsPerSecond = JsonUtil.dec(o["transactionsPerSecond"]),
                epoch = JsonUtil.long(o["epoch"]),
                epochStart = JsonUtil.long(o["epochStart"]),
                validatorsCount = JsonUtil.int(o["validatorsCount"]),
                maxSupply = JsonUtil.dec(o["maxSupply"]),
                circulatingSupply = JsonUtil.dec(o["circulatingSupply"]),
            )
        }
    }
}
