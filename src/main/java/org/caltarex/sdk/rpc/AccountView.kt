/*
 * Reads an account's address, balance and nonce from a node answer, for both the REST client and
 * the JSON-RPC client.
 */
package org.caltarex.sdk.rpc

import java.math.BigDecimal
import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil

/** An account's balance and nonce. */
data class AccountView(
    val address: String,
    val balance: BigDecimal,
    val nonce: Long,
) {
    companion object {
        @JvmStatic
        fun from(e: JsonElement?): AccountView {
            // Each read passes its own field's name, so an error says which field was missing or
            // of the wrong kind.
            val o = JsonUtil.reqObj(e, "account")
            return AccountView(
                address = JsonUtil.str(o["address"], "address"),
                balance = JsonUtil.dec(o["balance"], "balance"),
                nonce = JsonUtil.long(o["nonce"], "nonce"),
            )
        }
    }
}
