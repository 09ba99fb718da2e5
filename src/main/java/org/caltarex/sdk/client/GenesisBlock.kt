/*
 * Builds a `GenesisBlock` from JSON. `from` passes the element through `reqObj`, then reads each
 * property under the key of the same name, converting it with `long`, `str` or `int`. The six
 * overridden fields meet the `BaseBlock` contract, while `epochIndex` and `validatorsCount` are
 * specific to this block type.
 */
package org.caltarex.sdk.client

import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil.int
import org.caltarex.sdk.client.JsonUtil.long
import org.caltarex.sdk.client.JsonUtil.reqObj
import org.caltarex.sdk.client.JsonUtil.str

/**
 * Because this is a data class, `equals`, `hashCode` and `copy` cover all eight constructor
 * properties.
 */
data class GenesisBlock(
    override val timestamp: Long,
    override val height: Long,
    override val previousHash: String,
    override val hash: String,
    override val signature: String,
    override val publicKey: String,
    val epochIndex: Long,
    val validatorsCount: Int,
) : BaseBlock() {
    companion object {
        @JvmStatic fun from(e: JsonElement?): GenesisBlock {
            val o = reqObj(e)
            return GenesisBlock(
                timestamp       = long(o["timestamp"]),
                height          = long(o["height"]),
                previousHash    = str(o["previousHash"]),
                hash            = str(o["hash"]),
                signature       = str(o["signature"]),
                publicKey       = str(o["publicKey"]),
                epochIndex      = long(o["epochIndex"]),
                validatorsCount = int(o["validatorsCount"]),
            )
        }
    }
}
