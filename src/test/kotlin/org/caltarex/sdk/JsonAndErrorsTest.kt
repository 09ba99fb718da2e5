/*
 * Tests how JsonUtil converts between JSON text, JsonElement and plain Kotlin values, its number
 * rules and field-naming error messages, and how Errors.fromRpc and Errors.fromRest turn node
 * error bodies into typed exceptions. Inputs are built with p, which parses text, or rpc, which
 * parses and passes the object to fromRpc.
 */
package org.caltarex.sdk

import java.math.BigDecimal
import kotlinx.serialization.json.JsonObject
import org.caltarex.sdk.client.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class JsonAndErrorsTest {
    private fun p(s: String) = JsonUtil.parse(s)
    private fun rpc(s: String) = Errors.fromRpc(p(s) as JsonObject)

    @Test
    fun `converts JSON keeping decimals exact`() {
        // Twenty integer digits and eighteen fraction digits are more than a double holds, so the
        // round trip proves decimals stay exact.
        val big = BigDecimal("12345678901234567890.000000000000000001")
        val text = JsonUtil.stringify(mapOf("a" to big, "b" to listOf(1, true, null), "c" to "x"))
        // The decimal is written as a bare JSON number, and the null inside the list is kept.
        assertEquals("""{"a":12345678901234567890.000000000000000001,"b":[1,true,null],"c":"x"}""", text)
        val o = JsonUtil.reqObj(JsonUtil.parse(text))
        assertEquals(big, JsonUtil.dec(o["a"]))
        // toPlain gives integers as Long, so the 1 comes back as 1L.
        assertEquals(mapOf("a" to big, "b" to listOf(1L, true, null), "c" to "x"), JsonUtil.toPlain(o))
        assertEquals(JsonUtil.toElement(listOf("x")), JsonUtil.reqArr(p("[\"x\"]")))
        val e = assertThrows(CaltarexException::class.java) { JsonUtil.long(o["c"], "nonce") }
        assertEquals("expected integer for nonce, got primitive x", e.message)
    }

    @Test
    fun `JsonUtil number rules and the errors that name the field`() {
        // 2.0 counts as the whole number 2; a fraction or a string gives null.
        assertEquals(listOf(2L, null, null), listOf("2.0", "2.5", "\"x\"").map { JsonUtil.optLong(p(it)) })
        assertEquals(listOf(java.math.BigInteger("1000000000000000000000000000000"), null),
            listOf("1e30", "1.5").map { JsonUtil.optBig(p(it)) })
        assertEquals("1000", JsonUtil.optStr(p("1e3")))
        assertEquals(listOf(true, null), listOf("true", "\"true\"").map { JsonUtil.optBool(p(it)) })
        // 1e3 becomes a Long, while 1.0 stays a BigDecimal with its scale; Long.MAX_VALUE comes
        // back as a BigDecimal.
        assertEquals(listOf(1000L, BigDecimal("1.0"), BigDecimal(Long.MAX_VALUE)),
            listOf("1e3", "1.0", Long.MAX_VALUE.toString()).map { JsonUtil.toPlain(p(it)) })
        // The parser accepts the unquoted key. A missing key reports missing, and an explicit null
        // reports null.
        val o = JsonUtil.reqObj(p("{a:null}"))
        assertEquals("expected string for hash, got missing",
            assertThrows(CaltarexException::class.java) { JsonUtil.str(o["hash"], "hash") }.message)
        assertEquals("expected decimal for fee, got null",
            assertThrows(CaltarexException::class.java) { JsonUtil.dec(o["a"], "fee") }.message)
        assertEquals("expected object for tx, got array",
            assertThrows(CaltarexException::class.java) { JsonUtil.reqObj(p("[]"), "tx") }.message)
    }

    @Test
    fun `maps node errors to typed exceptions`() {
        // The expected and given nonces come from the message text, and the JSON-RPC code is kept
        // as code.
        val nonce = rpc("""{"code":-32001,"message":"Invalid nonce: expected 3, got 5"}""") as NonceMismatchException
        assertEquals(listOf(3L, 5L, Transport.RPC, -32001), listOf(nonce.expected, nonce.given, nonce.transport, nonce.code))
        val rejected = Errors.fromRest(400, p("""{"payload":{"message":"too poor","type":"INSUFFICIENT_FUNDS"}}""")) as TxRejectedException
        assertEquals(listOf("INSUFFICIENT_FUNDS", Transport.REST, 400), listOf(rejected.rejectCode, rejected.transport, rejected.code))
    }

    @Test
    fun `fromRpc maps each code`() {
        fun err(code: Int, data: String = "null") = rpc("""{"code":$code,"message":"m","data":$data}""")
        assertEquals(mapOf("k" to 1L), (err(-32602, "{k:1}") as RpcInvalidParamsException).data)
        assertInstanceOf(RpcMethodNotFoundException::class.java, err(-32601))
        assertInstanceOf(RpcLimitException::class.java, err(-32003))
        assertInstanceOf(NotSynchronizedException::class.java, err(-32002))
        assertInstanceOf(RpcNotFoundException::class.java, err(-32000))
        assertEquals(1000L, (err(-32004) as RateLimitedException).retryAfterMs)
        // With no code, the error is a plain RpcException with -32603; with no message, the text
        // falls back to RPC error followed by the code.
        val plain = rpc("""{"message":"x"}""")
        assertEquals(listOf(RpcException::class.java, -32603), listOf(plain.javaClass, plain.code))
        assertEquals("RPC error -32099", rpc("""{"code":-32099}""").message)
        // Code -32001 splits on the data's type. INVALID_NONCE gives a NonceMismatchException,
        // with null nonces when the message names none; any other type, or none, gives a
        // TxRejectedException.
        val typed = err(-32001, """{"type":"INVALID_NONCE"}""") as NonceMismatchException
        assertNull(typed.expected)
        assertEquals("LOW_FEE", (err(-32001, """{"type":"LOW_FEE"}""") as TxRejectedException).rejectCode)
        assertNull((err(-32001) as TxRejectedException).rejectCode)
    }

    @Test
    fun `fromRest maps each status and body`() {
        // A Retry-After header in seconds becomes milliseconds; an unreadable one, as on the next
        // line, falls back to 1000.
        val limited = Errors.fromRest(429, p("[]"), "5") as RateLimitedException
        assertEquals(listOf(5000L, "Rate limit exceeded"), listOf(limited.retryAfterMs, limited.message))
        assertEquals(1000L, (Errors.fromRest(429, null, "soon") as RateLimitedException).retryAfterMs)
        // An array payload becomes one message per entry: an object's message, or the entry's own
        // text.
        val invalid = Errors.fromRest(400, p("""{"payload":[{"message":"missing fee"},3]}""")) as ValidationException
        assertEquals(listOf("missing fee", "3"), invalid.messages)
        val missing = Errors.fromRest(404, p("""{"message":"","type":"TX"}""")) as NotFoundException
        assertEquals(listOf("Request failed (404)", "TX", 404), listOf(missing.message, missing.type, missing.status))
        assertInstanceOf(NotSynchronizedException::class.java, Errors.fromRest(400, p("""{"message":"Blockchain is synchronizing"}""")))
        // The pattern accepts given in place of got, since it only needs non-digits between the
        // two numbers.
        assertEquals(listOf(1L, 2L), (Errors.fromRest(400, p("{message:\"bad nonce, expected 1, given 2\"}")) as NonceMismatchException)
            .let { listOf(it.expected, it.given) })
        assertInstanceOf(NonceMismatchException::class.java, Errors.fromRest(400, p("{message:\"m\",type:\"INVALID_NONCE\"}")))
        val untyped = Errors.fromRest(400, p("{message:\"m\"}"))
        // A 400 with neither a known message nor a type stays a plain ApiException, and so does a
        // 500, even with a rejection type.
        assertEquals(ApiException::class.java, untyped.javaClass)
        assertEquals(ApiException::class.java, Errors.fromRest(500, p("{message:\"m\",type:\"INSUFFICIENT_FUNDS\"}")).javaClass)
    }

    @Test
    fun `fromMessage needs a nonce with an expected and a given value`() {
        // The first message names no nonce and the second has no numbers, so neither matches.
        assertNull(NonceMismatchException.fromMessage("expected 2 fields, got 3", Transport.REST))
        assertNull(NonceMismatchException.fromMessage("Invalid nonce", Transport.REST))
    }
}
