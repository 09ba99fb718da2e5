package org.caltarex.sdk.client

/** The transport an error came over. */
enum class Transport { RPC, REST }

/**
 * Base of the errors that the SDK maps from the node and its JSON. [code] is the HTTP status
 * (REST) or the JSON-RPC error code (RPC), when there is one.
 */
open class CaltarexException @JvmOverloads constructor(
    message: String,
    val transport: Transport? = null,
    val code: Int? = null,
) : RuntimeException(message)

/** A REST error answer; [type] is the payload's `type`, [data] the payload as plain values. */
open class ApiException(val status: Int, message: String, val type: String?, val data: Any?) :
    CaltarexException(message, Transport.REST, status)

class NotFoundException(status: Int, message: String, type: String?, data: Any?) :
    ApiException(status, message, type, data)

/** Invalid input: one message per entry of the node's array payload. */
class ValidationException(val messages: List<String>, val data: Any?) :
    CaltarexException(messages.joinToString("; "), Transport.REST)

class RateLimitedException(message: String, val retryAfterMs: Long, transport: Transport) :
    CaltarexException(message, transport)

class NotSynchronizedException(message: String, transport: Transport) : CaltarexException(message, transport)

/** The node refused a transaction; [rejectCode] is the node's reason type, e.g. `INSUFFICIENT_FUNDS`. */
class TxRejectedException @JvmOverloads constructor(
    message: String,
    val rejectCode: String?,
    transport: Transport,
    code: Int? = null,
) : CaltarexException(message, transport, code)

/** The transaction's nonce is not the sender's; [expected] and [given] are null when the message names none. */
class NonceMismatchException @JvmOverloads constructor(
    message: String,
    val expected: Long?,
    val given: Long?,
    val data: Any?,
    transport: Transport,
    code: Int? = null,
) : CaltarexException(message, transport, code) {
    companion object {
        // e.g. "Invalid nonce: expected 3, got 5"
        private val PATTERN = Regex("""nonce\D*?expected\D*(\d+)\D+(\d+)""", RegexOption.IGNORE_CASE)

        /** A NonceMismatchException when [message] names the expected and the given nonce, else null. */
        @JvmStatic
        @JvmOverloads
        fun fromMessage(message: String, transport: Transport, code: Int? = null): NonceMismatchException? {
            val m = PATTERN.find(message) ?: return null
            val (expected, given) = m.destructured
            return NonceMismatchException(message, expected.toLong(), given.toLong(), null, transport, code)
        }
    }
}

/** A JSON-RPC error; its subclasses name the codes that [Errors.fromRpc] tells apart. */
open class RpcException(code: Int, message: String, val data: Any?) : CaltarexException(message, Transport.RPC, code)

class RpcInvalidParamsException(code: Int, message: String, data: Any?) : RpcException(code, message, data)

class RpcMethodNotFoundException(code: Int, message: String, data: Any?) : RpcException(code, message, data)

class RpcLimitException(code: Int, message: String, data: Any?) : RpcException(code, message, data)

class RpcNotFoundException(code: Int, message: String, data: Any?) : RpcException(code, message, data)
