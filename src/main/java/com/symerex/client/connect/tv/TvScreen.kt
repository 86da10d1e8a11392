package com.symerex.client.connect.tv

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The TV main screen as the channel-number input sees it: the activity it runs in, the navigator
 * of its tabs (to know which page is shown) and a progress indicator over the whole screen.
 */
open class TvScreen(
    @JvmField val activity: Activity,
    @JvmField val navigator: TabNavigator
) : PlaybackHost {

    /** The tabs of the main screen. */
    interface TabNavigator {
        /** The title of the tab shown now, e.g. "Live/Catchup". */
        fun getCurrentTab(): String
    }

    private var progressView: View? = null

    override fun showProgress() {
        if (progressView != null) {
            progressView!!.visibility = View.VISIBLE
            return
        }
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val progress = ProgressBar(activity)
        progress.isIndeterminate = true
        content.addView(
            progress,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            )
        )
        progressView = progress
    }

    override fun hideProgress() {
        progressView?.visibility = View.GONE
    }
}
