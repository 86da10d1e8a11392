/*
 * Hosts the profile management list as a full-screen page with a title and a footer for the
 * profile limit. onCreateView validates the layout and stores its views in binding. onViewCreated
 * sets the localized page title, then attaches a ManageProfilesFragment or re-wires a restored
 * one, passing it this page's navigator, its action handler and itself as the limit listener. The
 * child calls back into showProfileLimit or hideProfileLimit on each reload. Back is sent to the
 * controller and is still passed to the base handler.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView


import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.dependency.ManageProfilesBinding
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R

import app.core.AppComponent

/**
 * Full view fragment that hosts the profile management list.
 */
class ManageProfilesFullViewFragment : BaseMenuFragment(), ManageProfilesFragment.ProfileLimitListener {
    /**
     * binding is assigned in onCreateView, so these calls are valid only once the view exists.
     * That holds for the child's reload in onResume.
     */
    override fun showProfileLimit() {
        (binding.profileLimitLayout as LinearLayout).visibility = View.VISIBLE
    }

    override fun hideProfileLimit() {
        (binding.profileLimitLayout as LinearLayout).visibility = View.GONE
    }

    /**
     * Each lookup sets missingId first, so the thrown message names the first absent view. For
     * example, a layout lacking the fragment container fails with
     * manage_profiles_fragment_container even if later views are also missing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        hasTitle = true
        hasMenu = false
        val rootView = layoutInflater.inflate(R.layout.tv_full_view_manage_profiles_fragment, container, false)
        // All child views are required by the layout
        var missingId = R.id.add_no_profile
        val addNoProfile = rootView.findViewById<LocalizedTextView>(R.id.add_no_profile)
        if (addNoProfile != null) {
            missingId = R.id.manage_profiles_fragment_container
            val fragmentContainer = rootView.findViewById<FrameLayout>(R.id.manage_profiles_fragment_container)
            if (fragmentContainer != null) {
                missingId = R.id.profile_limit_layout
                val profileLimitLayout = rootView.findViewById<LinearLayout>(R.id.profile_limit_layout)
                if (profileLimitLayout != null) {
                    missingId = R.id.profile_page_title
                    val profilePageTitle = rootView.findViewById<TextView>(R.id.profile_page_title)
                    if (profilePageTitle != null) {
                        missingId = R.id.profile_separator
                        val profileSeparator = rootView.findViewById<View>(R.id.profile_separator)
                        if (profileSeparator != null) {
                            // The root must be a LinearLayout or this cast throws.
                            val root = rootView as LinearLayout
                            binding = ManageProfilesBinding(root, addNoProfile, fragmentContainer,
                                profileLimitLayout, profilePageTitle, profileSeparator, 2)
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        (binding.profilePageTitle as TextView).text =
            (AppManager.dependencies as AppComponent).getDictionary().getString(R.string.manage_profiles_text)
        val fragmentManager = childFragmentManager
        // Initialize the menu fragment
        val manageProfilesFragment = fragmentManager.findFragmentByTag("manageProfilesFragment")
        // The child is created only when no fragment with this tag exists. A restored child has
        // its fields set again.
        if (manageProfilesFragment == null) {
            val manageProfilesFragmentNew = ManageProfilesFragment()
            manageProfilesFragmentNew.menuInterface = mUIFragmentInterface
            manageProfilesFragmentNew.actionHandler = mUIActionHandler
            // Because the listener is set before the commit, the child's first reload can already
            // toggle the footer.
            manageProfilesFragmentNew.listener = this
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.manage_profiles_fragment_container, manageProfilesFragmentNew, "manageProfilesFragment")
            transaction.commit()
        } else if (manageProfilesFragment is ManageProfilesFragment) {
            manageProfilesFragment.menuInterface = mUIFragmentInterface
            manageProfilesFragment.actionHandler = mUIActionHandler
            manageProfilesFragment.listener = this
        }
    }

    /**
     * Back first goes to the controller's onBackPressed and then also to the base handler, so both
     * act on it; mUIActionHandler must be a TvController or the cast throws.
     */
    override fun handleKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            (mUIActionHandler as TvController).onBackPressed()
        }
        return super.handleKeyEvent(event)
    }

    override fun getTitle(): String {
        return "Manage Profiles"
    }

    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ManageProfilesBinding
}
