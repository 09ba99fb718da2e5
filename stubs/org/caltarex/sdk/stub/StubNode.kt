// A stand-in for the Caltarex node, for tests and tries only: no node program can be had here.
// It speaks REST and JSON-RPC (at /rpc) on one loopback port as the node does, keeps
// balances and nonces in memory, checks no signatures, and makes a block every blockMs that turns
// the pending transactions FINAL.
package org.caltarex.sdk.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.caltarex.sdk.client.JsonUtil

class StubNode(port: Int = 0, balances: Map<String, BigDecimal> = emptyMap(), blockMs: Long = 1000) : AutoCloseable {
    /** A refusal, written as a REST error or a JSON-RPC error; [fields] makes it an invalid-input one. */
    private class Refusal(message: String, val status: Int, val rpcCode: Int, val type: String? = null, val fields: List<String>? = null) :
        Exception(message)

    private val balances = HashMap(balances)
    private val nonces = HashMap<String, Long>()
    private val txs = HashMap<String, JsonObject>()
    private val pending = mutableListOf<String>()
    private var height = 0L
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val blocks = Executors.newSingleThreadScheduledExecutor()
    val port: Int get() = server.address.port

    init {
        server.createContext("/") { handle(it) }
        server.start()
        blocks.scheduleAtFixedRate(::makeBlock, blockMs, blockMs, TimeUnit.MILLISECONDS)
    }

    override fun close() {
        blocks.shutdownNow()
        server.stop(0)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes().decodeToString()
        val get = ex.requestMethod == "GET"
        val (status, answer) = try {
            when {
                path == "/rpc" && !get -> 200 to rpc(JsonUtil.parse(body))
                path == "/transactions" && !get -> 200 to mapOf("payload" to accept(JsonUtil.parse(body)))
                path.startsWith("/transactions/") && get -> 200 to mapOf("payload" to report(path.substringAfterLast('/')))
                path.startsWith("/accounts/") && get -> 200 to mapOf("payload" to account(path.substringAfterLast('/')))
                else -> throw Refusal("no such resource: ${ex.requestMethod} $path", 404, -32601)
            }
        } catch (r: Refusal) {
            val payload = r.fields?.map { mapOf("message" to "missing or invalid field: $it") } ?: mapOf("message" to r.message, "type" to r.type)
            r.status to mapOf("payload" to payload)
        }
        val bytes = JsonUtil.stringify(answer).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun rpc(req: JsonElement): Map<String, Any?> {
        val o = JsonUtil.reqObj(req, "request")
        val params = o["params"] as? JsonArray ?: JsonArray(emptyList())
        fun param() = (params.firstOrNull() as? JsonPrimitive)?.takeIf { it.isString }?.content
            ?: throw Refusal("params must be [string]", 400, -32602)
        return try {
            val result = when ((o["method"] as? JsonPrimitive)?.content) {
                "send" -> mapOf("hash" to accept(params.firstOrNull())["hash"])
                "getAccount" -> account(param())
                "getTransaction" -> report(param())
                else -> throw Refusal("method not found: ${o["method"]}", 404, -32601)
            }
            mapOf("jsonrpc" to "2.0", "id" to o["id"], "result" to result)
        } catch (r: Refusal) {
            val error = mapOf("code" to r.rpcCode, "message" to r.message, "data" to r.type?.let { mapOf("type" to it) })
            mapOf("jsonrpc" to "2.0", "id" to o["id"], "error" to error)
        }
    }

    @Synchronized
    private fun account(address: String) =
        mapOf("address" to address, "balance" to (balances[address] ?: BigDecimal.ZERO), "nonce" to (nonces[address] ?: 0L))

    /** Checks [e] as a transaction and applies it; returns the accepted transaction. */
    @Synchronized
    private fun accept(e: JsonElement?): JsonObject {
        val tx = e as? JsonObject ?: JsonObject(emptyMap())
        fun valid(f: String): Boolean {
            val p = tx[f] as? JsonPrimitive ?: return false
            return when (f) {
                in INTEGERS -> !p.isString && JsonUtil.optLong(p) != null
                in DECIMALS -> !p.isString && JsonUtil.optDec(p) != null
                else -> p.isString
            }
        }
        val type = (tx["type"] as? JsonPrimitive)?.takeIf { it.isString }?.content
        val bad = (COMMON + (KINDS[type] ?: emptyList())).filterNot(::valid) + (if (type in KINDS) emptyList() else listOf("type"))
        if (bad.isNotEmpty()) throw Refusal("missing or invalid fields: ${bad.joinToString()}", 400, -32602, fields = bad)

        val sender = JsonUtil.str(tx["senderAddress"])
        val expected = nonces[sender] ?: 0L
        val nonce = JsonUtil.long(tx["nonce"])
        if (nonce != expected) throw Refusal("Invalid nonce: expected $expected, got $nonce", 400, -32001, "INVALID_NONCE")
        val amount = if (type == "transfer" || type == "registerValidator") JsonUtil.dec(tx["amount"]) else BigDecimal.ZERO
        val cost = JsonUtil.dec(tx["fee"]) + amount
        val balance = balances[sender] ?: BigDecimal.ZERO
        if (balance < cost) throw Refusal("Insufficient funds: balance $balance, needed $cost", 400, -32001, "INSUFFICIENT_FUNDS")

        balances[sender] = balance - cost
        if (type == "transfer") balances.merge(JsonUtil.str(tx["recipientAddress"]), amount, BigDecimal::add)
        nonces[sender] = nonce + 1
        val extra = mutableMapOf<String, JsonElement>("status" to JsonPrimitive("PENDING"))
        if (type == "reward") extra["reward"] = tx.getValue("amount")
        val record = JsonObject(tx + extra)
        val hash = JsonUtil.str(tx["hash"])
        txs[hash] = record
        pending += hash
        return record
    }

    /** The node's report of a transaction: a token op by its wire name, a node key also as validatorKey. */
    @Synchronized
    private fun report(hash: String): JsonObject {
        val t = txs[hash] ?: throw Refusal("transaction not found: $hash", 404, -32000)
        val extra = mutableMapOf<String, JsonElement>()
        JsonUtil.optInt(t["op"])?.let { extra["op"] = JsonPrimitive(OPS.getOrNull(it) ?: "unknown") }
        t["nodeKey"]?.let { extra["validatorKey"] = it }
        return JsonObject(t + extra)
    }

    @Synchronized
    private fun makeBlock() {
        if (pending.isEmpty()) return
        height++
        val digest = MessageDigest.getInstance("SHA-256").digest("$height:${pending.joinToString()}".toByteArray())
        val block = mapOf(
            "status" to JsonPrimitive("FINAL"),
            "blockHash" to JsonPrimitive(digest.joinToString("") { "%02x".format(it) }),
            "blockHeight" to JsonPrimitive(height),
        )
        pending.forEach { txs[it] = JsonObject(txs.getValue(it) + block) }
        pending.clear()
    }

    private companion object {
        val COMMON = listOf("hash", "timestamp", "fee", "nonce", "senderAddress", "senderPublicKey", "senderSignature")
        val KINDS = mapOf(
            "transfer" to listOf("amount", "recipientAddress"),
            "reward" to listOf("amount", "recipientAddress"),
            "registerValidator" to listOf("amount", "nodeKey"),
            "exitValidator" to listOf("nodeKey"),
            "token" to listOf("op", "tokenId", "symbol", "name", "decimals"),
        )
        val INTEGERS = setOf("timestamp", "nonce", "op", "decimals")
        val DECIMALS = setOf("fee", "amount")
        val OPS = listOf("create", "mint", "transfer", "burn")
    }
}

/** Starts the stand-in: `--port N` (0: a free one), `--balance address=amount` (repeatable), `--block-ms N`. */
fun main(args: Array<String>) {
    var port = 0
    var blockMs = 1000L
    val balances = mutableMapOf<String, BigDecimal>()
    args.toList().chunked(2).forEach { (key, value) ->
        when (key) {
            "--port" -> port = value.toInt()
            "--balance" -> balances[value.substringBefore('=')] = BigDecimal(value.substringAfter('='))
            "--block-ms" -> blockMs = value.toLong()
            else -> error("unknown setting $key")
        }
    }
    val node = StubNode(port, balances, blockMs)
    println("Stand-in node: REST at http://127.0.0.1:${node.port}, JSON-RPC at http://127.0.0.1:${node.port}/rpc")
}
