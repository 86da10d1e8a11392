/*
 * Shows the profile picker as a full-screen page with no title or menu bar, and speaks a hint when
 * the fragment is created. onCreateView checks the placeholder layout. onViewCreated then places
 * one ProfileMenuFragment in its container and hands it this page's menuListener, navigator and
 * action handler. menuListener must therefore be set before the view is created for the menu to
 * receive it.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout


import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R

/**
 * Full view fragment that hosts the default profile menu.
 */
class DefaultProfileFragment : BaseMenuFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Trigger voice over when page gets loaded
        val textToSpeech = AppManager.bootstrap.getVoiceOver()
        // The announcement is made in onCreate, before any view is inflated, so it runs once per
        // fragment instance and not each time the view is recreated.
        val initText = AppManager.getContext().getString(R.string.accessibility_who_is_watching_with_hint)
        textToSpeech.announce(initText)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        hasTitle = false
        hasMenu = false

        val rootView = inflater.inflate(R.layout.tv_full_view_default_profile_placeholder_fragment, container, false)
        // Both child views are required by the layout
        var missingId = R.id.default_profile_menu_fragment_container
        // missingId is moved forward before each lookup, so the exception names the first absent
        // view. A root that is not a LinearLayout fails at the cast instead.
        if (rootView.findViewById<FrameLayout>(R.id.default_profile_menu_fragment_container) != null) {
            missingId = R.id.default_profile_menu_title
            if (rootView.findViewById<LocalizedTextView>(R.id.default_profile_menu_title) != null) {
                return rootView as LinearLayout
            }
        }
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fragmentManager = childFragmentManager
        // Initialize the menu fragment
        val menuFragment = fragmentManager.findFragmentByTag("DefaultProfileMenuFragment")
        // A child already present under this tag, as after a state restore, is kept, and nothing
        // is assigned to it here.
        if (menuFragment == null) {
            val menu = ProfileMenuFragment()
            val listener = menuListener
            // When menuListener is null, switchCallback keeps whatever value the menu fragment
            // already has.
            if (listener != null) {
                menu.switchCallback = listener
            }
            menu.menuNavigator = menuNavigator
            menu.actionHandler = mUIActionHandler
            menu.keepMenuOpen = true
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.default_profile_menu_fragment_container, menu, "DefaultProfileMenuFragment")
            // commit() is asynchronous, so the menu is attached after this method returns.
            transaction.commit()
        }
    }

    /**
     * Posts to the main thread once focus is lost while a navigator is attached.
     */
    override fun onFocusChanged(hasFocus: Boolean) {
        if (!hasFocus && mUIFragmentInterface != null) {
            Handler(Looper.getMainLooper()).post(::hideLoader)
        }
    }

    override fun isTransient(): Boolean {
        return false
    }

    override fun handleKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            // Back and Menu are reported as not handled and never reach the base class; every
            // other key goes to it.
            KeyEvent.KEYCODE_BACK,
            KeyEvent.KEYCODE_MENU -> return false
        }

        return super.handleKeyEvent(event)
    }

    override fun getTitle(): String {
        return "Select Profile"
    }

    /**
     * Listener handed on to the profile menu fragment.
     */
    var menuListener: ProfileMenuFragment.ProfileMenuListener? = null

    companion object {

        internal const val MENU_INDEX = 0
    }
}
