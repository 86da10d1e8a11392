package com.symerex.client.connect.tv.playback

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.SeekBar

/**
 * The TV playback seek bar. While the user may not seek ([setUserCanSetProgress] false) the
 * D-pad and touch cannot move it; only the player's progress updates do.
 */
class TvSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SeekBar(context, attrs) {

    private var userCanSetProgress = true

    fun setUserCanSetProgress(canSet: Boolean) {
        userCanSetProgress = canSet
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (!userCanSetProgress &&
            (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        ) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!userCanSetProgress) {
            return true
        }
        return super.onTouchEvent(event)
    }
}
