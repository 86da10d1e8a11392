package com.symerex.client.connect.mobile

import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.BaseActivity
import com.symerex.client.connect.core.log.Logger2

/**
 * The phone's base for screens that show one fragment under a toolbar (the name is the one the
 * screens extending it use). The layout set by the subclass holds a [contentContainer]
 * (R.id.content_container) whose first child is the toolbar (R.id.toolbar).
 */
abstract class SeriesOptionsView : BaseActivity() {

    /** The screen's root view group: the toolbar first, then the fragment container. */
    val contentContainer: ViewGroup
        get() = findViewById(R.id.content_container)

    /** Makes the layout's toolbar the action bar, unless the theme already gives one. */
    fun initToolbar() {
        val toolbar = findViewById<Toolbar?>(R.id.toolbar) ?: return
        if (supportActionBar == null) {
            setSupportActionBar(toolbar)
        } else {
            toolbar.visibility = android.view.View.GONE
        }
    }

    override fun logScreenView(screenName: String?) {
        Logger2.getInstance().debug("SeriesOptionsView", "screen view {}", screenName)
    }
}
