package org.caltarex.sdk.rpc

import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import org.caltarex.sdk.TokenOp
import org.caltarex.sdk.client.JsonUtil

/**
 * A transaction as the node reports it. Monetary and token transactions share one type,
 * discriminated by [type]: when `type == "token"` the JSON `amount` is read as [tokenAmount]
 * and [amount] is `null`; otherwise it is read as [amount] and [tokenAmount] is `null`.
 */
data class TxView(
    val hash: String,
    val type: String?,
    val status: TxStatus,
    val timestamp: Long?,
    val fee: BigDecimal?,
    val nonce: Long?,
    val senderAddress: String?,
    val senderPublicKey: String?,
    val senderSignature: String?,
    val blockHash: String?,
    val blockHeight: Long?,
    val receipt: ReceiptView?,
    /** Monetary amount; `null` for a token transaction. */
    val amount: BigDecimal?,
    val recipientAddress: String?,
    val data: String?,
    val validatorKey: String?,
    /** The op parsed from the wire `op` name. */
    val op: TokenOp?,
    val tokenId: String?,
    val symbol: String?,
    val name: String?,
    val decimals: Int?,
    val cap: BigInteger?,
    /** Token amount (raw smallest-unit); `null` for a non-token transaction. */
    val tokenAmount: BigInteger?,
    val recipient: String?,
    val offenderKey: String?,
    val slot: Long?,
    val timedOut: Boolean,
) {
    /** `true` when this view's `status` is [TxStatus.FINAL]. */
    val isFinal: Boolean get() = status == TxStatus.FINAL

    companion object {
        /**
         * Lets Java callers write `TxView.from(json)` without going through `Companion`.
         */
        @JvmStatic
        fun from(e: JsonElement?): TxView {
            // The whole payload must be a JSON object; "tx" is the label passed to the reader for
            // that check.
            val o = JsonUtil.reqObj(e, "tx")
            val type = JsonUtil.optStr(o["type"])
            // The match is exact and case-sensitive, so a missing `type` or any other value is
            // parsed as a monetary transaction.
            val isToken = type == "token"
            // Only `hash` goes through the non-optional reader; every other field is optional, and
            // a missing one becomes `null`. A `receipt` that is not a JSON object is dropped to
            // `null` rather than parsed. `timedOut` is `false` unless the JSON holds `true`, so a
            // missing or null flag reads as not timed out.
            return TxView(
                hash = JsonUtil.str(o["hash"], "hash"),
                type = type,
                status = TxStatus.from(JsonUtil.optStr(o["status"])),
                timestamp = JsonUtil.optLong(o["timestamp"]),
                fee = JsonUtil.optDec(o["fee"]),
                nonce = JsonUtil.optLong(o["nonce"]),
                senderAddress = JsonUtil.optStr(o["senderAddress"]),
                senderPublicKey = JsonUtil.optStr(o["senderPublicKey"]),
                senderSignature = JsonUtil.optStr(o["senderSignature"]),
                blockHash = JsonUtil.optStr(o["blockHash"]),
                blockHeight = JsonUtil.optLong(o["blockHeight"]),
                receipt = (o["receipt"] as? JsonObject)?.let { ReceiptView.from(it) },
                // On a token tx the JSON `amount` is the token amount, read below as `tokenAmount`.
                amount = if (isToken) null else JsonUtil.optDec(o["amount"]),
                recipientAddress = JsonUtil.optStr(o["recipientAddress"]),
                data = JsonUtil.optStr(o["data"]),
                validatorKey = JsonUtil.optStr(o["validatorKey"]),
                op = TokenOp.fromWireName(JsonUtil.optStr(o["op"])),
                tokenId = JsonUtil.optStr(o["tokenId"]),
                symbol = JsonUtil.optStr(o["symbol"]),
                name = JsonUtil.optStr(o["name"]),
                decimals = JsonUtil.optInt(o["decimals"]),
                cap = JsonUtil.optBig(o["cap"]),
                tokenAmount = if (isToken) JsonUtil.optBig(o["amount"]) else null,
                recipient = JsonUtil.optStr(o["recipient"]),
                offenderKey = JsonUtil.optStr(o["offenderKey"]),
                slot = JsonUtil.optLong(o["slot"]),
                timedOut = JsonUtil.optBool(o["timedOut"]) == true,
            )
        }
    }
}
