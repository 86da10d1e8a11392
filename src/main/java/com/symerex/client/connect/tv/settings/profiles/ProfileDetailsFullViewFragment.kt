package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import alert.AlertBuilderFactory
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.profile.ProfileManager2
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TvMenuNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.rest.data.AddProfilePostData
import com.symerex.client.rest.data.Profile
import com.summitbroadband.tv.platform.R
import app.core.AppComponent

/**
 * The TV screen that adds a profile, or edits the one passed as JSON under the "selected profile"
 * argument: the profile's name and avatar, saved with the save button. The outcome comes back
 * through [AddProfileSubscriber] or [UpdateProfileSubscriber].
 */
class ProfileDetailsFullViewFragment : BaseMenuFragment() {

    /** The views of the screen (layout tv_full_view_profile_details_fragment). */
    class Binding(
        @JvmField val root: View,
        @JvmField val nameInput: EditText,
        @JvmField val avatar: SimpleDraweeView,
        @JvmField val saveButton: AnimatedButton,
        @JvmField val cancelButton: AnimatedButton
    )

    lateinit var binding: Binding

    /** The profile being edited; null while a new profile is added. */
    var profile: Profile? = null

    /** The avatar chosen on [SelectProfileImageFragment] ("type.id"), or the profile's own. */
    var avatarUrl: String? = null

    /** The avatar choices of [SelectProfileImageFragment], while this screen exists. */
    private var avatarSelections: rx.Subscription? = null

    /** The host that shows progress while the profile is saved. */
    val tvController: PlaybackHost?
        get() = playbackHost

    val controller: PlaybackHost?
        get() = playbackHost

    override fun getTitle(): String = if (profile == null) "Add Profile" else "Edit Profile"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val json = arguments?.getString(ARG_SELECTED_PROFILE)
        profile = if (json.isNullOrEmpty()) null else Gson().fromJson(json, Profile::class.java)
        avatarUrl = profile?.avatar_url
        needFullScreen = true
        // The avatar images are loaded for the picker, without the avatars other profiles use.
        ProfileManager2.getInstance().refresh()
        avatarSelections = ProfileImagesPageFragment.contentSelections.subscribe { avatarUrl = ProfileManager2.buildAvatarKey(it) }
    }

    override fun onDestroy() {
        avatarSelections?.unsubscribe()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.tv_full_view_profile_details_fragment, container, false)
        binding = Binding(
            root,
            root.findViewById(R.id.profile_details_name_input),
            root.findViewById(R.id.profile_details_avatar),
            root.findViewById(R.id.profile_details_save),
            root.findViewById(R.id.profile_details_cancel)
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.nameInput.setText(profile?.user_nick_name ?: "")
        ProfileManager2.loadAvatar(Profile().also { it.avatar_url = avatarUrl }, binding.avatar, true, null)
        // The avatar opens the picker; the chosen one shows on return.
        binding.avatar.isFocusable = true
        binding.avatar.setOnClickListener { (menuNavigator as TvMenuNavigator).pushFragment(SelectProfileImageFragment(), true) }
        binding.saveButton.setOnClickListener { save() }
        binding.cancelButton.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.nameInput.requestFocus()
    }

    /** Adds the new profile, or saves the edited one, under the entered name. */
    fun save() {
        val name = binding.nameInput.text.toString().trim()
        if (name.isEmpty()) {
            binding.nameInput.requestFocus()
            return
        }
        binding.saveButton.isSelected = true
        playbackHost?.showProgress()
        val profileManager = (AppManager.dependencies as AppComponent).profileManager()
        val editing = profile
        if (editing == null) {
            val data = AddProfilePostData()
            data.user_nick_name = name
            data.avatar_url = avatarUrl
            ProfileManager.addProfile(profileManager, data).toSingle().subscribe(AddProfileSubscriber(this))
        } else {
            editing.user_nick_name = name
            editing.avatar_url = avatarUrl
            ProfileManager.saveProfile(profileManager, editing).toSingle().subscribe(UpdateProfileSubscriber(this))
        }
    }

    companion object {
        const val ARG_SELECTED_PROFILE = "selected profile"

        /** Tells the user the profile could not be saved. */
        @JvmStatic
        fun showError(fragment: ProfileDetailsFullViewFragment, message: String, error: Throwable?) {
            val builder = AlertBuilderFactory.DialogConfigBuilder()
            builder.titleRes = R.string.manage_recording_error_alert_title
            builder.message = message
            builder.showPositiveButton = true
            builder.show(fragment.activity)
        }
    }
}
