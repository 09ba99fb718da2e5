/*
 * Holds a token definition and builds it from a JSON object, reading the seven properties by key
 * with the str, int and big accessors.
 */
package org.caltarex.sdk.client

import java.math.BigInteger

import kotlinx.serialization.json.JsonElement

/** A token definition. */
data class Token(
    val tokenId: String,
    val symbol: String,
    val name: String,
    val decimals: Int,
    val cap: BigInteger,
    val totalSupply: BigInteger,
    val issuer: String
) {
    companion object {
        @JvmStatic
        fun from(e: JsonElement?): Token {
            // Arguments below are positional, so their order must match the constructor's
            // parameter order.
            val o = e.reqObj()
            return Token(
                o["tokenId"].str(), o["symbol"].str(), o["name"].str(),
                o["decimals"].int(), o["cap"].big(),
                o["totalSupply"].big(), o["issuer"].str()
            )
        }
    }
}
