package org.caltarex.sdk.rpc

import kotlinx.serialization.json.JsonElement
import org.caltarex.sdk.client.JsonUtil

/** Submission acknowledgement: the hash, with status defaulting to `PENDING`. */
data class SendResult(val hash: String, val status: String = "PENDING") {
    companion object {
        /**
         * Only hash is read from the JSON, so status always takes its PENDING default here.
         */
        @JvmStatic
        fun from(e: JsonElement?): SendResult =
            SendResult(hash = JsonUtil.str(JsonUtil.reqObj(e, "send")["hash"]))
    }
}
