/*
 * Holds a transfer as the node returns it and builds one from the JSON object of an accepted
 * transaction, which is what CaltarexClient.submit does when that object's type is transfer.
 */
package org.caltarex.sdk.client

import java.math.BigDecimal

import kotlinx.serialization.json.JsonElement

/** Transaction that moves an amount to a recipient. */
public data class TransferTx(
    override val hash: String,
    override val timestamp: Long,
    override val fee: BigDecimal,
    override val senderAddress: String,
    override val senderSignature: String,
    override val senderPublicKey: String,
    override val blockHash: String?,
    public val amount: BigDecimal,
    public val recipientAddress: String,
    public val data: String?,
) : BaseTx() {
    public companion object {
        @JvmStatic
        public fun from(e: JsonElement?): TransferTx {
            // A non-object throws a CaltarexException naming tx; the fields below are read without
            // passing a field name.
            val o = JsonUtil.reqObj(e, "tx")
            // blockHash and data are read as optional and become null when absent; every other
            // field must be present and of its kind, or the read throws.
            return TransferTx(
                hash = JsonUtil.str(o["hash"]),
                timestamp = JsonUtil.long(o["timestamp"]),
                fee = JsonUtil.dec(o["fee"]),
                senderAddress = JsonUtil.str(o["senderAddress"]),
                senderSignature = JsonUtil.str(o["senderSignature"]),
                senderPublicKey = JsonUtil.str(o["senderPublicKey"]),
                blockHash = JsonUtil.optStr(o["blockHash"]),
                amount = JsonUtil.dec(o["amount"]),
                recipientAddress = JsonUtil.str(o["recipientAddress"]),
                data = JsonUtil.optStr(o["data"]),
            )
        }
    }
}
