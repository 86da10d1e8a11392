package com.symerex.visualseek

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Fetches one seek-preview thumbnail image from [url]; the decoded image (null when it could not
 * be fetched or decoded) goes to the [Callback] on the main thread.
 */
class ThumbnailRequest(
    @JvmField val url: String,
    private val client: OkHttpClient = OkHttpClient(),
) {

    /** Gets the thumbnail of a request. */
    interface Callback {
        fun onThumbnailLoaded(url: String, thumbnail: Bitmap?) {}
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var call: Call? = null

    fun execute(callback: Callback) {
        val request = Request.Builder().url(url).build()
        val pending = client.newCall(request)
        call = pending
        pending.enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onThumbnailLoaded(url, null) }
            }

            override fun onResponse(call: Call, response: Response) {
                val bitmap = response.use { r ->
                    if (r.isSuccessful) r.body?.byteStream()?.let { BitmapFactory.decodeStream(it) } else null
                }
                mainHandler.post { callback.onThumbnailLoaded(url, bitmap) }
            }
        })
    }

    fun cancel() {
        call?.cancel()
        call = null
    }
}
