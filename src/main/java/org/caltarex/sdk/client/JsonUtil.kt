/*
 * Converts between JSON text, kotlinx.serialization element trees and plain host values for the
 * client. parse turns text into a tree, toElement and stringify build trees and text from maps,
 * iterables, numbers and enums, and toPlain unwraps a tree into Kotlin collections and scalars.
 * Field readers come in pairs: each opt form returns null for a missing element, JSON null or an
 * unusable value, and its required form throws CaltarexException with a message built by describe.
 * One shared Json instance does all parsing and encoding.
 */
package org.caltarex.sdk.client

import java.math.BigDecimal
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonUnquotedLiteral
import kotlin.jvm.JvmStatic
import kotlin.text.toBooleanStrictOrNull

object JsonUtil {
    /**
     * Shared by parse and stringify; lenient mode lets parse accept some input strict JSON
     * rejects, such as unquoted string values.
     */
    val json: Json = Json { ignoreUnknownKeys = true; isLenient = true; explicitNulls = false }

    @JvmStatic fun parse(text: String): JsonElement = json.parseToJsonElement(text)

    /** Convert any host value (Map/Iterable/Array/String/Boolean/Number/BigDecimal/BigInteger/Enum/JsonElement/null) to a JsonElement. */
    @OptIn(ExperimentalSerializationApi::class)
    @JvmStatic fun toElement(v: Any?): JsonElement = when (v) {
        null -> JsonNull
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is java.math.BigDecimal -> JsonUnquotedLiteral(v.toPlainString())
        is java.math.BigInteger -> JsonUnquotedLiteral(v.toString())
        is Number -> JsonPrimitive(v)
        is Enum<*> -> JsonPrimitive(v.name)
        is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to toElement(it.value) })
        is Iterable<*> -> JsonArray(v.map { toElement(it) })
        is Array<*> -> JsonArray(v.map { toElement(it) })
        else -> JsonPrimitive(v.toString())
    }

    @JvmStatic fun stringify(v: Any?): String = json.encodeToString(JsonElement.serializer(), toElement(v))

    @JvmStatic fun obj(e: JsonElement?): JsonObject? = e as? JsonObject
    /**
     * The field name only labels the error message; describe tells a missing element apart from an
     * explicit JSON null.
     */
    @JvmStatic fun reqObj(e: JsonElement?, field: String = "value"): JsonObject =
        obj(e) ?: throw CaltarexException("expected object for $field, got ${describe(e)}")
    @JvmStatic fun reqArr(e: JsonElement?, field: String = "value"): JsonArray =
        e as? JsonArray ?: throw CaltarexException("expected array for $field, got ${describe(e)}")
    @JvmStatic fun str(e: JsonElement?, field: String = "value"): String =
        optStr(e) ?: throw CaltarexException("expected string for $field, got ${describe(e)}")
    @JvmStatic fun optStr(e: JsonElement?): String? {
        val p = e as? JsonPrimitive ?: return null
        if (p is JsonNull) return null
        // Numbers are normalised to plain text, so 1e3 reads as "1000"; other literals keep their text.
        return if (p.isString) p.content else p.content.toBigDecimalOrNull()?.toPlainString() ?: p.content
    }
    @JvmStatic fun dec(e: JsonElement?, field: String = "value"): BigDecimal =
        optDec(e) ?: throw CaltarexException("expected decimal for $field, got ${describe(e)}")
    @JvmStatic fun optDec(e: JsonElement?): BigDecimal? {
        val p = e as? JsonPrimitive ?: return null
        if (p is JsonNull) return null
        // Quoted strings are parsed too, so "2.50" gives 2.50, while true or abc makes the
        // constructor throw and yield null.
        return runCatching { java.math.BigDecimal(p.content) }.getOrNull()
    }
    @JvmStatic fun long(e: JsonElement?, field: String = "value"): Long =
        optLong(e) ?: throw CaltarexException("expected integer for $field, got ${describe(e)}")
    @JvmStatic fun optLong(e: JsonElement?): Long? {
        val p = e as? JsonPrimitive ?: return null
        if (p is JsonNull) return null
        // longValueExact accepts 2.0 and 1e3 (giving 2 and 1000), but 2.5 or a value beyond Long's
        // range throws and yields null.
        return runCatching { java.math.BigDecimal(p.content).longValueExact() }.getOrNull()
    }
    /**
     * Reads the value as a Long first, then narrows it to Int.
     */
    @JvmStatic fun int(e: JsonElement?, field: String = "value"): Int = long(e, field).toInt()
    @JvmStatic fun optInt(e: JsonElement?): Int? = optLong(e)?.toInt()
    @JvmStatic fun big(e: JsonElement?, field: String = "value"): java.math.BigInteger =
        optBig(e) ?: throw CaltarexException("expected integer for $field, got ${describe(e)}")
    @JvmStatic fun optBig(e: JsonElement?): java.math.BigInteger? {
        val p = e as? JsonPrimitive ?: return null
        if (p is JsonNull) return null
        // 10.0 gives 10; 1.5 throws and yields null.
        return runCatching { java.math.BigDecimal(p.content).toBigIntegerExact() }.getOrNull()
    }
    @JvmStatic fun bool(e: JsonElement?, field: String = "value"): Boolean =
        optBool(e) ?: throw CaltarexException("expected boolean for $field, got ${describe(e)}")
    @JvmStatic fun optBool(e: JsonElement?): Boolean? {
        val p = e as? JsonPrimitive ?: return null
        // Only unquoted literals count, so a quoted "true" is rejected; the strict parse accepts
        // exactly true or false.
        if (p is JsonNull || p.isString) return null
        return p.content.toBooleanStrictOrNull()
    }

    /** Strip the JsonElement wrapper → plain Kotlin values (Long/BigDecimal/String/Boolean/List/Map/null). */
    @JvmStatic fun toPlain(e: JsonElement?): Any? = when (e) {
        // JsonNull is itself a JsonPrimitive, so it has to be matched before the primitive branch.
        null, JsonNull -> null
        is JsonPrimitive -> when {
            e.isString -> e.content
            else -> e.content.toBooleanStrictOrNull() ?: run {
                // An unquoted literal that is neither boolean nor numeric is returned as its raw
                // text.
                val d = e.content.toBigDecimalOrNull() ?: return e.content
                // 1e3 has scale -3 and becomes Long 1000, but 1.0 has scale 1 and stays
                // BigDecimal; Long.MAX_VALUE itself fails the strict bound and stays BigDecimal.
                if (d.scale() <= 0 && d.abs() < java.math.BigDecimal(Long.MAX_VALUE)) d.longValueExact() else d
            }
        }
        is JsonArray -> e.map { toPlain(it) }
        is JsonObject -> e.mapValues { toPlain(it.value) }
    }

    /**
     * Null means the element was absent, while JsonNull means the JSON held an explicit null.
     */
    private fun describe(e: JsonElement?): String = when {
        e == null -> "missing"
        e == JsonNull -> "null"
        e is JsonPrimitive -> "primitive ${e.content}"
        e is JsonArray -> "array"
        else -> "object"
    }
}
