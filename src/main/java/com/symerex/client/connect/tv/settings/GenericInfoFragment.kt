/*
 * Shows one of four fixed text screens chosen by a string key passed in the fragment arguments.
 * onViewCreated reads the key, then looks up the matching title and body strings in the app
 * dictionary, while getTitle maps the same key to a fixed English title. onResume moves focus and
 * accessibility focus to the title once bootstrap reports ready, and handleKeyEvent blocks
 * horizontal D-pad moves.
 */
package com.symerex.client.connect.tv.settings

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R

class GenericInfoFragment : BaseMenuFragment() {
    lateinit var titleText: LocalizedTextView
    lateinit var screenNameKey: String

    /**
     * Depends on screenNameKey from onViewCreated; called earlier it throws
     * UninitializedPropertyAccessException. An unknown key yields the class simple name,
     * "GenericInfoFragment".
     */
    override fun getTitle(): String
        {
            return when(screenNameKey) {
                "screen_privacy_center" -> "Privacy Center"
                "screen_privacy_policy" -> "Privacy Policy"
                "screen_accessibility_statement" -> "Accessibility Statement"
                "screen_about_nielsen_measurement" -> "About Nielsen Measurements"
                else -> {
                    GenericInfoFragment::class.java.simpleName
                }
            }

        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before inflating so the footer flag is already off when the layout is returned.
        showFooter = false
        return inflater.inflate(R.layout.generic_title_description_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Skipped entirely until bootstrap is ready, so an early resume leaves focus where it was.
        if (AppManager.bootstrap.status.isReady()) {
            titleText.requestFocus()
            titleText.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes an empty string, which matches no branch, so both the title
        // and the description are set to null.
        screenNameKey = arguments?.getString("screen_name_argument_key").orEmpty()

        titleText = view.findViewById(R.id.title_txt)
        val dictionary = (AppManager.getDependencyProvider() as AppComponent).dictionary
        titleText.setText(when(screenNameKey) {
            "screen_privacy_center" -> dictionary.getString(R.string.privacy_center)
            "screen_privacy_policy" -> dictionary.getString(R.string.privacy_policy)
            "screen_accessibility_statement" -> dictionary.getString(R.string.accessibility_statement)
            "screen_about_nielsen_measurement" -> dictionary.getString(R.string.about_nielsen)
            else -> null
        })

        val descriptionText: TextView = view.findViewById(R.id.description_text)

        val dictionary1 = (AppManager.getDependencyProvider() as AppComponent).dictionary
        descriptionText.text = when(screenNameKey) {
            "screen_privacy_center" -> dictionary1.getString(R.string.privacy_center_message)
            "screen_privacy_policy" -> dictionary1.getString(R.string.privacy_policy_message)
            "screen_accessibility_statement" -> dictionary1.getString(R.string.accessibility_statement_message)
            "screen_about_nielsen_measurement" -> dictionary1.getString(R.string.about_nielsen_text)
            else -> null
        }
    }

    /**
     * Left and right are consumed; every other key is still passed to the base handler, but false
     * is returned whatever it decided.
     */
    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        return when(keyEvent.keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT -> true
            else -> {
                super.handleKeyEvent(keyEvent)
                false
            }
        }
    }
}
