/*
 * Turns error responses from two transports into typed exceptions: fromRpc reads a JSON-RPC error
 * object's code, message and data, and fromRest reads an HTTP status plus a body whose payload
 * carries the details. Each picks the exception first by a fixed numeric code or status, and falls
 * back to the generic RpcException or ApiException. In the rejection branches,
 * NonceMismatchException.fromMessage gets the first chance to claim the message before the type
 * field decides.
 */
package org.caltarex.sdk.client

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object Errors {
    /** Map a JSON-RPC `error` object (with `code`/`message`/`data`) to a typed exception. */
    @JvmStatic
    @JvmOverloads
    fun fromRpc(err: JsonObject, transport: Transport = Transport.RPC): CaltarexException {
        // A missing or non-integer code becomes -32603, which matches no branch below and ends in
        // the generic RpcException.
        val code = JsonUtil.optInt(err["code"]) ?: -32603
        val message = JsonUtil.optStr(err["message"]) ?: "RPC error $code"
        val data = JsonUtil.toPlain(err["data"])
        return when (code) {
            -32602 -> RpcInvalidParamsException(code, message, data)
            -32601 -> RpcMethodNotFoundException(code, message, data)
            -32003 -> RpcLimitException(code, message, data)
            -32002 -> NotSynchronizedException(message, transport = transport)
            -32000 -> RpcNotFoundException(code, message, data)
            -32001 -> {
                // The reject type comes from data.type only when data is an object. A message that
                // fromMessage parses wins first, then type INVALID_NONCE gives a nonce exception
                // without details, and any other type, null included, gives TxRejectedException.
                val d = err["data"]
                val type = if (d is JsonObject) JsonUtil.optStr(d["type"]) else null
                NonceMismatchException.fromMessage(message, transport, code = code)
                    ?: if (type == "INVALID_NONCE") {
                        NonceMismatchException(message, null, null, null, transport, code = code)
                    } else {
                        TxRejectedException(message, rejectCode = type, transport = transport, code = code)
                    }
            }
            -32004 -> RateLimitedException(message, 1000L, transport)
            else -> RpcException(code, message, data)
        }
    }

    /** Map a REST error envelope/body to a typed exception. */
    @JvmStatic
    @JvmOverloads
    fun fromRest(status: Int, body: JsonElement?, retryAfterHeader: String? = null): CaltarexException {
        val env = body as? JsonObject
        // An enveloped body is unwrapped through payload, otherwise the whole body is the payload;
        // an empty message is treated as absent.
        val payload = env?.get("payload") ?: body
        val po = payload as? JsonObject
        val message = po?.let { JsonUtil.optStr(it["message"]) }?.takeIf { it.isNotEmpty() }

        if (status == 429) {
            // Retry-After is in seconds; defaults to one second when absent or unparsable.
            val retryAfterSeconds = retryAfterHeader?.toLongOrNull() ?: 1L
            // A header of "3" gives a 3000 ms delay.
            return RateLimitedException(message ?: "Rate limit exceeded", retryAfterSeconds * 1000, Transport.REST)
        }

        // An array payload is checked before the 404 and 400 cases, so it yields
        // ValidationException for any status except 429; each element contributes its message, or
        // its raw JSON text when that is missing.
        if (payload is JsonArray) {
            val msgs = payload.map { e ->
                val eo = e as? JsonObject
                JsonUtil.optStr(eo?.get("message")) ?: e.toString()
            }
            return ValidationException(msgs, JsonUtil.toPlain(payload))
        }

        val msg = message ?: "Request failed ($status)"
        val type = po?.let { JsonUtil.optStr(it["type"]) }

        if (status == 404) return NotFoundException(status, msg, type, JsonUtil.toPlain(payload))

        // The synchronizing case needs this exact message text; after that, a type such as "X"
        // with no nonce match becomes TxRejectedException.
        if (status == 400) {
            if (msg == "Blockchain is synchronizing") {
                return NotSynchronizedException(msg, transport = Transport.REST)
            }
            NonceMismatchException.fromMessage(msg, Transport.REST, status)?.let { return it }
            if (type == "INVALID_NONCE") return NonceMismatchException(msg, null, null, null, Transport.REST, status)
            if (type != null) return TxRejectedException(msg, type, Transport.REST, status)
        }
        return ApiException(status, msg, type, JsonUtil.toPlain(payload))
    }

    /**
     * Both the JSON boolean true and the string "true" count; null and non-primitives give false.
     */
    internal fun isTruthy(e: JsonElement?): Boolean {
        val p = e as? JsonPrimitive ?: return false
        return p.content == "true"
    }
}
