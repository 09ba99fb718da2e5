/*
 * Turns a JSON page object into a typed Page, mapping each element of its list through the
 * caller's item function.
 */
package org.caltarex.sdk.client

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** 统一分页结果。 */
data class Page<T>(
    val total: Long,
    val list: List<T>,
    val page: Int,
    val pageSize: Int,
    val totalPages: Int
) {
    companion object {
        @JvmStatic
        fun <T> from(e: JsonElement?, item: (JsonElement) -> T): Page<T> {
            // Null or non-object input gives an empty page with every count at zero.
            val o = e as? JsonObject ?: return Page(0, emptyList(), 0, 0, 0)
            val arr = o["list"] as? JsonArray
            val list = arr?.map { item(it) } ?: emptyList()
            // A missing total or pageSize falls back to the list length, so three items give 3 and
            // 3, while page and totalPages fall back to 0.
            return Page(
                total = o["total"].optLong() ?: list.size.toLong(),
                list = list,
                page = o["page"].optInt() ?: 0,
                pageSize = o["pageSize"].optInt() ?: list.size,
                totalPages = o["totalPages"].optInt() ?: 0
            )
        }
    }
}
