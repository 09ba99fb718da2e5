package org.caltarex.sdk.client

/** The fields that every block carries. */
abstract class BaseBlock {
    abstract val timestamp: Long
    abstract val height: Long
    abstract val previousHash: String
    abstract val hash: String
    abstract val signature: String
    abstract val publicKey: String
}
