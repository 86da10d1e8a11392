package com.symerex.client.connect.mobile.playback

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.summitbroadband.tv.platform.R

/**
 * The layer over the phone player that holds its controls; it is faded in and out as a whole.
 */
class MobilePlaybackControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** The view holding the buttons, once inflated. */
    fun getPlaybackControlsHolder(): View? = findViewById(R.id.shell_playback_controls)

    companion object {
        /** Takes the controls layer out of view at once (no fade). */
        @JvmStatic
        fun hideControls(view: MobilePlaybackControlsView) {
            view.clearAnimation()
            view.visibility = View.GONE
        }
    }
}
