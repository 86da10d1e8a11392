package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Whether a content item can be played now, as found by a status check.
 */
object ContentStatus {

    /** The content cannot be played. */
    const val UNAVAILABLE = -1

    /** The content can be played. */
    const val AVAILABLE = 0

    /** The content can be played, from a recording. */
    const val RECORDED = 1

    /** The outcome of a check: one of the codes above, for the content checked. */
    class Result(@JvmField val code: Int, @JvmField val content: ContentData?) {
        val isAvailable: Boolean
            get() = code != UNAVAILABLE
    }
}
