package com.symerex.client.connect.core.recording

/**
 * Told the post-roll padding, in minutes, the user picked for a recording.
 */
interface PostRollListener {
    fun setPostRollDuration(postRollDuration: Int)
}
