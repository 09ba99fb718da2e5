package org.caltarex.sdk.client

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.serialization.json.JsonElement

/** The one HTTP client that the REST and JSON-RPC classes share. */
internal object Http {
    private val client: HttpClient = HttpClient.newHttpClient()

    /** GET [url], or POST [body] as JSON when one is given. */
    fun send(url: String, body: JsonElement? = null): HttpResponse<String> {
        val req = HttpRequest.newBuilder(URI.create(url)).header("Accept", "application/json")
        if (body != null) {
            req.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(JsonUtil.stringify(body)))
        }
        return client.send(req.build(), HttpResponse.BodyHandlers.ofString())
    }
}
