/*
 * Holds one holder's balance of a token and builds it from a JSON object whose three keys match
 * the property names.
 */
package org.caltarex.sdk.client

import java.math.BigInteger

import kotlinx.serialization.json.JsonElement

/** A token balance held by [holder]. */
data class TokenBalance(val tokenId: String, val holder: String, val balance: BigInteger) {
    companion object {
        @JvmStatic
        fun from(e: JsonElement?): TokenBalance = with(e.reqObj()) {
            TokenBalance(this["tokenId"].str(), this["holder"].str(), this["balance"].big())
        }
    }
}
