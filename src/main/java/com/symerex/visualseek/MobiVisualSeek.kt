package com.symerex.visualseek

import android.content.Context

/**
 * The visual seek of the app: it fetches the seek thumbnails over HTTP, cached in the cache folder
 * of [context] (PlaybackTask's default branch installs that HTTP response cache).
 */
class MobiVisualSeek(context: Context) {

    /** The application context, so the seek never holds a screen. */
    @JvmField
    val context: Context = context.applicationContext ?: context

    /** A listener of the visual seek (ClearFieldsDismissListener is one); no call uses it yet. */
    interface Listener

    /** The parts of a seek frame as a screen is given them: its index, its time and its image. */
    enum class ITEM { Index, Time, Thumbnail }

    /** "vod", "live", "catchup" or "recordings". */
    @JvmField
    var contentType: String = "vod"

    /** On-demand frames are tiled into images of this many frames; a seek snaps to a block's first. */
    @JvmField
    var framesPerImageBlock: Int = 1

    /** The largest seek position (ms) of live, catch-up and recorded content. */
    @JvmField
    var maxPosition: Int = 0

    /** Added to a live, catch-up or recording position (ms) to make it a stream time. */
    @JvmField
    var startOffset: Long = 0

    /** The time (seconds) of each frame, in order. */
    @JvmField
    val times: MutableList<Int> = ArrayList()

    /** Frames at or below this index have no image (-1: all have one). */
    @JvmField
    var firstIndex: Int = -1

    /** The address of a frame's image: "{time}" is replaced with the frame's time. */
    @JvmField
    var urlTemplate: String? = null

    /** The index of the last frame at or before [time] (seconds); 0 when none is. */
    @Synchronized
    fun indexForTime(time: Int): Int {
        var index = 0
        for (i in times.indices) {
            if (times[i] <= time) index = i else break
        }
        return index
    }

    /** The image address of frame [index]; null without a template or for an unknown frame. */
    @Synchronized
    fun urlFor(index: Int): String? {
        val template = urlTemplate ?: return null
        if (index < 0 || index >= times.size) return null
        return template.replace("{time}", times[index].toString())
    }
}
