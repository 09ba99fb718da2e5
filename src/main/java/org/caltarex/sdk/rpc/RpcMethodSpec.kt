/*
 * Builds an RpcMethodSpec from a JSON object. Name and description are read as strings, and params
 * comes from an array whose elements each go through JsonUtil.str, in array order.
 */
package org.caltarex.sdk.rpc

import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil

/** Description of one RPC method: its name, parameter names and description. */
public data class RpcMethodSpec(
    public val name: String,
    public val params: List<String>,
    public val description: String,
) {
    public companion object {
        @JvmStatic
        public fun from(e: JsonElement?): RpcMethodSpec {
            // Unlike the other views, reqObj is called here without a label argument.
            val o = JsonUtil.reqObj(e)
            // An empty params array yields an empty parameter list.
            return RpcMethodSpec(
                name = JsonUtil.str(o["name"]),
                params = JsonUtil.reqArr(o["params"]).map { p -> JsonUtil.str(p) },
                description = JsonUtil.str(o["description"]),
            )
        }
    }
}
