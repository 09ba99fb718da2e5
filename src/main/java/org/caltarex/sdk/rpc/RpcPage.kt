/*
 * Turns a JSON page object into a typed page: the four paging counts are read as numbers, and
 * every element of the list array goes through the caller's item parser.
 */
package org.caltarex.sdk.rpc

import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil

/**
 * A page of results. Parse with [from] and a per-item parser.
 */
data class RpcPage<T>(
    val total: Long,
    val page: Int,
    val pageSize: Int,
    val totalPages: Int,
    val list: List<T>,
) {
    companion object {
        @JvmStatic
        fun <T> from(e: JsonElement?, item: (JsonElement) -> T): RpcPage<T> {
            val o = JsonUtil.reqObj(e, "page")
            // The map call keeps array order and length, so list matches the JSON array one for
            // one.
            return RpcPage(
                total = JsonUtil.long(o["total"]),
                page = JsonUtil.int(o["page"]),
                pageSize = JsonUtil.int(o["pageSize"]),
                totalPages = JsonUtil.int(o["totalPages"]),
                list = JsonUtil.reqArr(o["list"]).map(item),
            )
        }
    }
}
