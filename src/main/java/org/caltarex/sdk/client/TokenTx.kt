/*
 * Describes a token transaction that extends BaseTx with token fields, and parses it from a JSON
 * object. The shared transaction fields override BaseTx members; blockHash, cap, amount and
 * recipient are read with optional accessors and are nullable, while the rest are required.
 */
package org.caltarex.sdk.client

import java.math.BigDecimal
import java.math.BigInteger

import kotlinx.serialization.json.JsonElement

import org.caltarex.sdk.TokenOp

/**
 * A token transaction. [op] is never `null`; [cap], [amount] and [recipient] are optional.
 */
data class TokenTx(
    override val hash: String,
    override val timestamp: Long,
    override val fee: BigDecimal,
    override val senderAddress: String,
    override val senderSignature: String,
    override val senderPublicKey: String,
    override val blockHash: String?,
    val op: TokenOp,
    val tokenId: String,
    val symbol: String,
    val name: String,
    val decimals: Int,
    val cap: BigInteger?,
    val amount: BigInteger?,
    val recipient: String?
) : BaseTx() {
    companion object {
        @JvmStatic
        fun from(e: JsonElement?): TokenTx = with(e.reqObj("tx")) {
            TokenTx(
                this["hash"].str(), this["timestamp"].long(), this["fee"].dec(),
                this["senderAddress"].str(), this["senderSignature"].str(), this["senderPublicKey"].str(),
                this["blockHash"].optStr(), TokenOp.fromCode(this["op"].int()), this["tokenId"].str(),
                this["symbol"].str(), this["name"].str(), this["decimals"].int(),
                this["cap"].optBig(), this["amount"].optBig(), this["recipient"].optStr()
            )
        }
    }
}
