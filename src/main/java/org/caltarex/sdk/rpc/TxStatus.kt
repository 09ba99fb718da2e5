package org.caltarex.sdk.rpc

/** Where a transaction stands: `PENDING` once accepted, `FINAL` once in a block. */
enum class TxStatus {
    PENDING,
    FINAL,
    /** A missing or unknown status. */
    UNKNOWN;

    companion object {
        @JvmStatic
        fun from(s: String?): TxStatus = entries.find { it.name == s } ?: UNKNOWN
    }
}
