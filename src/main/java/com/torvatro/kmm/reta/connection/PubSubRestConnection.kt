/*
 * Sends a batch of message texts to a Pub/Sub topic in one blocking POST and reports whether it
 * was accepted. publish gets a token from the token holder, Base64-encodes each text as a
 * message's data, builds the JSON body and topic URL, then runs the call on the shared client. Any
 * failure is logged and turned into false, so the caller keeps the messages. publishAsync runs the
 * same call on the I/O scheduler.
 */
package com.torvatro.kmm.reta.connection

import android.util.Base64
import app.logging.TaskExecutor
import com.torvatro.kmm.reta.api.Message
import com.torvatro.kmm.reta.api.Messages
import com.torvatro.kmm.reta.api.TokenHolder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.addJsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Single
import java.util.concurrent.TimeUnit

/**
 * Publishes Reta messages to a Google Cloud Pub/Sub topic through its REST API
 * (POST {endpoint}/v1/projects/{project}/topics/{topic}:publish), authorised by the token of
 * [config]. The endpoint is https://pubsub.googleapis.com unless [endpoint] points elsewhere.
 */
class PubSubRestConnection(
    private val config: TokenHolder,
    private val schedulerProvider: SchedulerProvider,
    private val logger: TaskExecutor,
) : RetaConnection {

    var endpoint: String = DEFAULT_ENDPOINT

    /**
     * One client serves every publish, with 15 seconds to connect and 30 to read.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    override fun publish(messages: List<String>): Boolean {
        // An empty batch counts as sent, and no request is made.
        if (messages.isEmpty()) {
            return true
        }
        // A thrown exception and a null token both end in false before any request is built.
        val token = try {
            config.validToken()
        } catch (e: Exception) {
            logger.error(TAG, "could not get a token", e)
            null
        }
        if (token == null) {
            logger.warn(TAG, "no valid token, ${messages.size} messages kept")
            return false
        }
        // Each text is UTF-8 encoded, then Base64 without line breaks, for the data field; for
        // example "hi" becomes "aGk=".
        val body = toJson(Messages(messages.map { Message(encode(it)) })).toString()
        val url = "${endpoint.trimEnd('/')}/v1/projects/${config.projectId}/topics/${config.topicId}:publish"
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $token")
            .post(body.toRequestBody(JSON))
            .build()
        return try {
            // use closes the response on both branches; any status outside 200 to 299 gives false.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    logger.debug(TAG, "published ${messages.size} messages")
                    true
                } else {
                    logger.warn(TAG, "publish failed with HTTP ${response.code}")
                    false
                }
            }
        } catch (e: Exception) {
            logger.error(TAG, "publish failed", e)
            false
        }
    }

    /** The same publish, run on the I/O scheduler. */
    fun publishAsync(messages: List<String>): Single<Boolean> =
        Single.fromCallable { publish(messages) }.subscribeOn(schedulerProvider.ioScheduler())

    private fun encode(text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    private fun toJson(messages: Messages): JsonObject = buildJsonObject {
        putJsonArray("messages") {
            for (message in messages.messages) {
                addJsonObject {
                    put("data", message.data)
                    // The attributes key is left out when there are none; each attribute value is
                    // written as a JSON string.
                    if (message.attributes.isNotEmpty()) {
                        put("attributes", JsonObject(message.attributes.mapValues { JsonPrimitive(it.value) }))
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "PubSubRestConnection"
        const val DEFAULT_ENDPOINT = "https://pubsub.googleapis.com"
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
