/*
 * Builds a node's version and protocol version from a JSON object, reading both fields through
 * reqObj and str.
 */
package org.caltarex.sdk.client

import kotlinx.serialization.json.JsonElement

/** 节点版本信息。 */
data class NodeVersion(
    val version: String,
    val protocolVersion: String
) {
    companion object {
        @JvmStatic
        fun from(e: JsonElement?): NodeVersion {
            val o = e.reqObj()
            return NodeVersion(o["version"].str(), o["protocolVersion"].str())
        }
    }
}
