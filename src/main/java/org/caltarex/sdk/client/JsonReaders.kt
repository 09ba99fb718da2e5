/*
 * Wraps each JsonUtil reader as an extension on a nullable JsonElement, so a model can read a
 * field straight off a map lookup; each call only forwards to JsonUtil with the same arguments.
 */
package org.caltarex.sdk.client

import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

// Extension forms of the JsonUtil readers, for the models that read `o["x"].str()`.
internal fun JsonElement?.reqObj(field: String = "value"): JsonObject = JsonUtil.reqObj(this, field)
/**
 * When no field name is passed, errors name the field as value; the opt forms take no name, and
 * the tests show optLong and optBig giving null for a value they cannot read instead of throwing.
 */
internal fun JsonElement?.reqArr(field: String = "value"): JsonArray = JsonUtil.reqArr(this, field)
internal fun JsonElement?.str(field: String = "value"): String = JsonUtil.str(this, field)
internal fun JsonElement?.optStr(): String? = JsonUtil.optStr(this)
internal fun JsonElement?.long(field: String = "value"): Long = JsonUtil.long(this, field)
internal fun JsonElement?.optLong(): Long? = JsonUtil.optLong(this)
internal fun JsonElement?.int(field: String = "value"): Int = JsonUtil.int(this, field)
internal fun JsonElement?.optInt(): Int? = JsonUtil.optInt(this)
internal fun JsonElement?.dec(field: String = "value"): BigDecimal = JsonUtil.dec(this, field)
internal fun JsonElement?.big(field: String = "value"): BigInteger = JsonUtil.big(this, field)
internal fun JsonElement?.optBig(): BigInteger? = JsonUtil.optBig(this)
