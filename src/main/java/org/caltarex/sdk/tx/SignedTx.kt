package org.caltarex.sdk.tx

import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.TokenOp
import org.caltarex.sdk.client.JsonUtil

/**
 * A signed transaction of any kind as it travels to the node: the common wire fields, then the
 * kind's own, null where the kind has none. The caller signs; the SDK only carries the fields.
 */
data class SignedTx(
    val type: String,
    val hash: String,
    val timestamp: Long,
    val fee: BigDecimal,
    val nonce: Long,
    val senderAddress: String,
    val senderPublicKey: String,
    val senderSignature: String,
    /** A transfer's or registration's amount, or a token operation's raw amount. */
    val amount: BigDecimal? = null,
    val recipientAddress: String? = null,
    val data: String? = null,
    val nodeKey: String? = null,
    val op: TokenOp? = null,
    val tokenId: String? = null,
    val symbol: String? = null,
    val name: String? = null,
    val decimals: Int? = null,
    val cap: BigInteger? = null,
    val recipient: String? = null,
) {
    /** The wire JSON: every field that is set, with [op] as its integer code. */
    fun toJson(): JsonElement = JsonUtil.toElement(
        mapOf(
            "type" to type, "hash" to hash, "timestamp" to timestamp, "fee" to fee, "nonce" to nonce,
            "senderAddress" to senderAddress, "senderPublicKey" to senderPublicKey,
            "senderSignature" to senderSignature, "amount" to amount, "recipientAddress" to recipientAddress,
            "data" to data, "nodeKey" to nodeKey, "op" to op?.code, "tokenId" to tokenId, "symbol" to symbol,
            "name" to name, "decimals" to decimals, "cap" to cap, "recipient" to recipient,
        ).filterValues { it != null },
    )
}
