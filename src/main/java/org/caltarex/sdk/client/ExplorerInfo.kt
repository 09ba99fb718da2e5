/*
 * Holds network statistics read from JSON. The companion factory `from` passes the element through
 * `reqObj` to get a keyed object. It then reads each property under the key of the same name,
 * converting counts and times with `int` or `long`, and the per-second rate and supply figures
 * with `dec` into `BigDecimal`.
 */
package org.caltarex.sdk.client

import java.math.BigDecimal
import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil.dec
import org.caltarex.sdk.client.JsonUtil.int
import org.caltarex.sdk.client.JsonUtil.long
import org.caltarex.sdk.client.JsonUtil.reqObj

data class ExplorerInfo(
    val nodesCount: Int,
    val blocksCount: Long,
    val transactionsCount: Long,
    val blockProductionTime: Long,
    val transactionsPerSecond: BigDecimal,
    val currentEpochNumber: Long,
    val currentEpochDate: Long,
    val validatorsCount: Int,
    val maxSupply: BigDecimal,
    val circulatingSupply: BigDecimal,
) {
    companion object {
        /**
         * Each argument is read from the JSON key that matches its property name, so renaming a
         * property here means keeping its key string in step with the payload.
         */
        @JvmStatic fun from(e: JsonElement?): ExplorerInfo {
            val o = reqObj(e)
            return ExplorerInfo(
                nodesCount              = int(o["nodesCount"]),
                blocksCount             = long(o["blocksCount"]),
                transactionsCount       = long(o["transactionsCount"]),
                blockProductionTime     = long(o["blockProductionTime"]),
                transactionsPerSecond   = dec(o["transactionsPerSecond"]),
                currentEpochNumber      = long(o["currentEpochNumber"]),
                currentEpochDate        = long(o["currentEpochDate"]),
                validatorsCount         = int(o["validatorsCount"]),
                maxSupply               = dec(o["maxSupply"]),
                circulatingSupply       = dec(o["circulatingSupply"]),
            )
        }
    }
}
