package org.caltarex.sdk

import org.caltarex.sdk.client.CaltarexException

/** A token operation: [code] in a submitted transaction, [wireName] in the node's reports. */
enum class TokenOp(val code: Int, val wireName: String) {
    CREATE(0, "create"),
    MINT(1, "mint"),
    TRANSFER(2, "transfer"),
    BURN(3, "burn");

    companion object {
        @JvmStatic
        fun fromCode(code: Int): TokenOp =
            entries.find { it.code == code } ?: throw CaltarexException("unknown token op code $code")

        /** Null for a missing or unknown name. */
        @JvmStatic
        fun fromWireName(name: String?): TokenOp? = entries.find { it.wireName == name }
    }
}
