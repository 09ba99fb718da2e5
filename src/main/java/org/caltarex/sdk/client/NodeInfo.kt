/*
 * Describes a node by key, host and port, plus optional network, digest, version, sync and faucet
 * details that from fills from a JSON object.
 */
package org.caltarex.sdk.client

import kotlin.jvm.JvmStatic
import kotlinx.serialization.json.JsonElement

/**
 * The defaults let a caller build a value from nodeKey, host and port alone.
 */
data class NodeInfo(
    val nodeKey: String,
    val host: String,
    val port: Int,
    val networkId: String = "caltarex",
    val genesisHash: String = "",
    val chainSpecDigest: String = "",
    val version: String = "",
    val apiVersion: String = "",
    val protocolVersion: String = "",
    val syncStatus: String = "",
    val faucet: Boolean = false,
) {
    companion object {
        @JvmStatic fun from(e: JsonElement?): NodeInfo {
            val o = JsonUtil.reqObj(e)
            // Only nodeKey, host and port are read without a check, and only nodeKey passes its
            // key name to JsonUtil.str. Each other key, when absent, takes the same value as its
            // constructor default: a missing networkId gives caltarex and a missing faucet gives
            // false.
            return NodeInfo(
                nodeKey = JsonUtil.str(o["nodeKey"], "nodeKey"),
                host = JsonUtil.str(o["host"]),
                port = JsonUtil.int(o["port"]),
                networkId = o["networkId"]?.let { JsonUtil.str(it) } ?: "caltarex",
                genesisHash = o["genesisHash"]?.let { JsonUtil.str(it) } ?: "",
                chainSpecDigest = o["chainSpecDigest"]?.let { JsonUtil.str(it) } ?: "",
                version = o["version"]?.let { JsonUtil.str(it) } ?: "",
                apiVersion = o["apiVersion"]?.let { JsonUtil.str(it) } ?: "",
                protocolVersion = o["protocolVersion"]?.let { JsonUtil.str(it) } ?: "",
                syncStatus = o["syncStatus"]?.let { JsonUtil.str(it) } ?: "",
                faucet = o["faucet"]?.let { JsonUtil.bool(it) } ?: false,
            )
        }
    }
}
