/*
 * Shows an intro screen that offers to create a profile or cancel. onCreateView inflates the
 * layout and binds five views, throwing with the name of the first one missing. onViewCreated
 * fills the description with the carrier name, builds the title's spoken description, focuses the
 * create button and wires both buttons. onStart reads the description aloud after a delay, except
 * on Fire TV. Create opens the profile details screen with the admin profile as JSON, and cancel
 * closes the menu.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppComponent
import appcore.UserEducationFragmentBinding
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import localization.Dictionary

/**
 * The fragment holds user education materials.
 */
class ProfileUserEducationFragment : BaseMenuFragment(), View.OnClickListener {

    /**
     * Looked up on first use only, so the dependency container must be ready by the time a
     * lifecycle method first reads it.
     */
    private val clientDictionary: Dictionary by lazy {
        (AppManager.dependencies as AppComponent).clientDictionary
    }
    /**
     * Assigned only on the success path of onCreateView; onViewCreated and onClick read it and
     * would fail if it were not set.
     */
    private lateinit var binding: UserEducationFragmentBinding

    override fun getScreenName(): String {
        return "Profile User Education"
    }

    /**
     * Buttons are told apart by view ID, so both buttons must keep distinct IDs.
     */
    override fun onClick(v: View) {
        when (v.id) {
            (binding.userEducationCreateAProfile as AnimatedButton).id -> {
                // Does nothing without a channel item, since the details screen is shown through
                // it.
                if (channelItem != null) {
                    val adminProfile = (AppManager.dependencies as AppComponent).profileManager.adminProfile
                    val fragment = ProfileDetailsFullViewFragment()
                    // The admin profile is passed as a JSON string in the fragment arguments, not
                    // as the object itself.
                    val json = Gson().toJson(adminProfile)
                    val bundle = Bundle()
                    bundle.putString("selected profile", json)
                    fragment.arguments = bundle
                    (channelItem as ChannelItem).showFragment(fragment)
                }
            }
            (binding.userEducationCancel as AnimatedButton).id -> (channelItem as ChannelItem).closeMenu(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Hides the sidebar before the view is built.
        showSidebar = false
        val view: View = inflater.inflate(R.layout.profile_user_education_fragment, container, false)
        // Bind the required views, remembering which one is looked up in case it is missing
        var missingId = R.id.avatar
        val avatar = view.findViewById<View>(R.id.avatar) as SimpleDraweeView?
        if (avatar != null) {
            missingId = R.id.user_education_cancel
            val cancel = view.findViewById<View>(R.id.user_education_cancel) as AnimatedButton?
            if (cancel != null) {
                missingId = R.id.user_education_create_a_profile
                val createAProfile = view.findViewById<View>(R.id.user_education_create_a_profile) as AnimatedButton?
                if (createAProfile != null) {
                    missingId = R.id.user_education_text
                    val text = view.findViewById<View>(R.id.user_education_text) as TextView?
                    if (text != null) {
                        missingId = R.id.user_education_title
                        val title = view.findViewById<View>(R.id.user_education_title) as LocalizedTextView?
                        if (title != null) {
                            val layout = view as LinearLayout
                            // The root view must be a LinearLayout, or this cast throws.
                            binding = UserEducationFragmentBinding(layout, avatar, cancel, createAProfile, text, title, 2)
                            return layout
                        }
                    }
                }
            }
        }
        // The message names the last view looked up; for example, if the text view is absent,
        // missingId holds user_education_text and that resource name appears in the exception.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onStart() {
        super.onStart()

        // On every device type except Fire TV, the description is announced 2000 milliseconds
        // after start.
        if (AppManager.getDeviceType() != DeviceType.FIRE_TV) {
            AppManager.bootstrap.voiceOver.announceDelayed(
                2000L,
                clientDictionary.getStringReplaced(
                    R.string.create_profile_description_text,
                    ImmutableMap.of("{CARRIER_DISPLAY_NAME}", activity?.getString(R.string.app_name))
                )
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The carrier name is the app_name string; it is null when no activity is attached.
        val carrierName = activity?.getString(R.string.app_name)
        (binding.userEducationText as TextView).text = clientDictionary.getStringReplaced(
            R.string.create_profile_description_text,
            ImmutableMap.of("{CARRIER_DISPLAY_NAME}", carrierName)
        )
        // The spoken description of the title joins the title text with the description just set,
        // so this line must run after the text above.
        view.findViewById<View>(R.id.user_education_title).contentDescription =
            StringUtils.concat(
                clientDictionary.getString(R.string.create_profile_title_text),
                (binding.userEducationText as TextView).text
            )
        (binding.userEducationCreateAProfile as AnimatedButton).requestFocus()
        (binding.userEducationCreateAProfile as AnimatedButton).setOnClickListener(this)
        (binding.userEducationCancel as AnimatedButton).setOnClickListener(this)
    }
}
