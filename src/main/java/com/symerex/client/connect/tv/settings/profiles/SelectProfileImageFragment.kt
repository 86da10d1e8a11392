/*
 * Shows a full-screen menu page with a title and a container that holds a
 * ProfileImagesPageFragment as a child. onCreateView inflates the layout and builds the binding by
 * hand from the two required views. onViewCreated then relies on that binding and on the container
 * ID. The child receives this fragment's navigator and controller, and the back key goes to the
 * controller before the normal key handling runs.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R
import search.SearchHistory

/**
 * Fragment for selecting a profile image.
 */
class SelectProfileImageFragment : BaseMenuFragment() {

    /**
     * This is set only in onCreateView, and reading it before a successful inflate throws.
     */
    lateinit var binding: ProfileImagesBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        needFullScreen = true
        disableFocusSwap = false
        val rootView = inflater.inflate(R.layout.tv_full_view_profile_images_fragment, container, false)
        // Tracks which required view is checked next, so the exception below names the first view
        // that is missing.
        var missingViewId = R.id.profile_images_fragment_container
        val profileImagesFragmentContainer = rootView.findViewById<View>(R.id.profile_images_fragment_container) as FrameLayout?
        if (profileImagesFragmentContainer != null) {
            missingViewId = R.id.select_profile_image_title
            val selectProfileImageTitle = rootView.findViewById<View>(R.id.select_profile_image_title) as LocalizedTextView?
            if (selectProfileImageTitle != null) {
                // Assumes the inflated root is a LinearLayout; any other root type throws
                // ClassCastException here.
                binding = ProfileImagesBinding(rootView as LinearLayout, profileImagesFragmentContainer, selectProfileImageTitle)
                return binding.root as LinearLayout
            }
        }
        val resourceName = rootView.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On TV devices the title is made focusable and given both input focus and accessibility
        // focus.
        if (AppManager.getDeviceType().isTv) {
            val label = binding.labelView as LocalizedTextView
            label.isFocusable = true
            label.requestFocus()
            label.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        }

        // The tag check stops a second child from being added when the child fragment manager
        // already holds one, for example after state is restored.
        if (childFragmentManager.findFragmentByTag(PROFILE_IMAGES_FRAGMENT_TAG) == null) {
            val pageFragment = ProfileImagesPageFragment()
            pageFragment.menuNavigator = menuNavigator
            pageFragment.tvController = tvController
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.profile_images_fragment_container,
                pageFragment,
                PROFILE_IMAGES_FRAGMENT_TAG
            )
            // Commits even if state has already been saved, accepting that the transaction may
            // then be lost.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    override fun getScreenTitle(): String {
        return "Select Profile Image"
    }

    override fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        // The back key still reaches the base handler after the controller sees it, so the
        // returned value always comes from super.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
            val bridge = tvController as PlaybackHost
            bridge.handleBackKey()
        }
        return super.onKeyEvent(keyEvent)
    }

    companion object {
        private const val PROFILE_IMAGES_FRAGMENT_TAG = "profileImagesFragment"
    }
}
