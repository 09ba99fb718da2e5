package org.caltarex.sdk.client

import java.math.BigDecimal

/** The fields that every kind of transaction carries. */
abstract class BaseTx {
    abstract val hash: String
    abstract val timestamp: Long
    abstract val fee: BigDecimal
    abstract val senderAddress: String
    abstract val senderSignature: String
    abstract val senderPublicKey: String
    abstract val blockHash: String?
}
