package com.symerex.visualseek

import android.support.v4.media.session.MediaSessionCompat
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import session.SessionResponse
import session.SessionTokenBase

/**
 * Loads the visual seek model of one media session from its thumbnail list: a JSON object with
 * "interval" (seconds between on-demand frames) and "thumbnails", each {"id", "file", "position"}
 * (position in seconds; each thumbnail gives one frame). Runs off the main thread.
 */
class VisualSeekLoader(
    val provider: MobiVisualSeekProvider,
    val token: MediaSessionCompat.Token,
    val visualSeek: VisualSeek,
    private val client: OkHttpClient = OkHttpClient()
) {

    fun load(listener: SessionTokenBase) {
        val url = visualSeek.config.listUrl
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    // A missing list is not retried; the listener hears of it as a cached result.
                    listener.onInitialized(SessionResponse(response.code, response.message), 0, true)
                    return
                }
                val json = JSONObject(response.body?.string() ?: "{}")
                val count = fill(json)
                // The attaching listener is registered with the provider, so it hears this too.
                provider.notifyInitialized(token, SessionResponse(response.code, response.message), count)
            }
        } catch (e: Exception) {
            listener.onError(e.message ?: e.toString())
        }
    }

    /** Replaces the model's thumbnails and frames with those of the list; returns their number. */
    fun fill(json: JSONObject): Int {
        val list = json.optJSONArray("thumbnails")
        synchronized(visualSeek) {
            visualSeek.thumbnails.clear()
            visualSeek.frameIndices.clear()
            visualSeek.vodInterval = json.optInt("interval", 0)
            if (list != null) {
                for (i in 0 until list.length()) {
                    val item = list.getJSONObject(i)
                    val thumbnail = VisualSeek.Thumbnail(item.optString("id"), item.optString("file"), item.optInt("position"))
                    visualSeek.thumbnails.add(thumbnail)
                    visualSeek.frameIndices.add(thumbnail.position)
                }
            }
            visualSeek.minIndex = -1
            return visualSeek.thumbnails.size
        }
    }
}
