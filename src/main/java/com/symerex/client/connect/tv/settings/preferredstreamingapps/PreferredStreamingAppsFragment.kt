/*
 * Shows a one-setting screen where clicking the focused title flips a stored boolean filter and
 * redraws both texts. The flag is kept in FileStorage under KEY_FILTER and read with false as the
 * default, so it counts as off until first set. showState builds the title from the dictionary's
 * title text plus the on or off word, and adds the account's current streaming apps to the
 * description. Left and right key presses are consumed here.
 */
package com.symerex.client.connect.tv.settings.preferredstreamingapps

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ott.OttManager
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R
import storage.FileStorage

/**
 * The filter of preferred streaming apps (shown for bte2 accounts): selecting the title turns
 * the filter on or off; the description names the streaming apps of the account.
 */
class PreferredStreamingAppsFragment : BaseMenuFragment() {

    private val storage = FileStorage(0)

    override fun getTitle(): String = "Preferred Streaming Apps"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.generic_title_description_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.title_txt)
        val description = view.findViewById<TextView>(R.id.description_text)
        // Made focusable so the remote can land on the title and the click can fire.
        title.isFocusable = true
        showState(title, description)
        title.setOnClickListener {
            // Reads, inverts and writes back the flag; showState then reads it again, so the texts
            // show the stored value.
            storage.putBoolean(KEY_FILTER, !storage.getBoolean(KEY_FILTER, false))
            showState(title, description)
        }
        title.requestFocus()
    }

    private fun showState(title: TextView, description: TextView) {
        val dictionary = (AppManager.dependencies as AppComponent).getDictionary()
        val state = dictionary.getString(if (storage.getBoolean(KEY_FILTER, false)) R.string.dns_on else R.string.dns_off)
        title.text = dictionary.getString(R.string.preferred_streaming_apps_title) + ": " + state
        val apps = OttManager.getCurrentOtt()
        // With no apps only the message is shown; otherwise the apps follow it on a new line.
        description.text = dictionary.getString(R.string.preferred_streaming_apps_message) +
            if (apps.isEmpty()) "" else "\n$apps"
    }

    // Left and right stay on this screen.
    override fun handleKeyEvent(event: KeyEvent): Boolean =
        event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
            super.handleKeyEvent(event)

    companion object {
        /** Whether search results are limited to the preferred streaming apps. */
        const val KEY_FILTER = "preferred_streaming_apps_filter"
    }
}
