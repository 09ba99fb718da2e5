/*
 * Builds a NodeInfoView from parsed JSON. Twelve fields are read from the top-level object and
 * three from a nested object under "tip", which are flattened into the tipHeight, tipHash and
 * tipTimestamp properties. Each value goes through the JsonUtil helper that matches the property's
 * Kotlin type: str, long, bool or int.
 */
package org.caltarex.sdk.rpc

import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil

/** Node info read from a JSON object, with the tip fields nested under `tip`. */
public data class NodeInfoView(
    public val chainId: String,
    public val chainSpecDigest: String,
    public val version: String,
    public val apiVersion: String,
    public val wireProtocolVersion: String,
    public val nodeKey: String,
    public val tipHeight: Long,
    public val tipHash: String,
    public val tipTimestamp: Long,
    public val epoch: Long,
    public val syncStatus: String,
    public val synchronized: Boolean,
    public val chainCorrupt: Boolean,
    public val peers: Int,
    public val finality: String,
) {
    public companion object {
        /**
         * Lets Java callers write NodeInfoView.from(e) without going through Companion.
         */
        @JvmStatic
        public fun from(e: JsonElement?): NodeInfoView {
            val o = JsonUtil.reqObj(e, "info")
            // The tip object can only be fetched once the outer object o exists, because its key
            // is read from o. Tip keys are the short names height, hash and timestamp, not the
            // property names.
            val t = JsonUtil.reqObj(o["tip"], "tip")
            // Named arguments bind each JSON key to its property, so the order of the constructor
            // parameters does not matter here.
            return NodeInfoView(
                chainId = JsonUtil.str(o["chainId"]),
                chainSpecDigest = JsonUtil.str(o["chainSpecDigest"]),
                version = JsonUtil.str(o["version"]),
                apiVersion = JsonUtil.str(o["apiVersion"]),
                wireProtocolVersion = JsonUtil.str(o["wireProtocolVersion"]),
                nodeKey = JsonUtil.str(o["nodeKey"]),
                tipHeight = JsonUtil.long(t["height"]),
                tipHash = JsonUtil.str(t["hash"]),
                tipTimestamp = JsonUtil.long(t["timestamp"]),
                epoch = JsonUtil.long(o["epoch"]),
                syncStatus = JsonUtil.str(o["syncStatus"]),
                synchronized = JsonUtil.bool(o["synchronized"]),
                chainCorrupt = JsonUtil.bool(o["chainCorrupt"]),
                peers = JsonUtil.int(o["peers"]),
                finality = JsonUtil.str(o["finality"]),
            )
        }
    }
}
