/*
 * Renders Profile items as focusable cards, each with an avatar and a nick name, for Leanback
 * rows. Creating a view holder may also resize the parent row so that visibleCount plus one cards
 * fit, and compact picks the smaller card layout and width. Binding loads the avatar through
 * ProfileManager2. When highlightSelected is true, it draws a border that is coloured only around
 * the active profile read at construction.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.profile.ProfileManager2
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R

import app.core.AppComponent

class ProfileCardPresenter constructor(
    val centered: Boolean,
    val visibleCount: Int,
    val highlightSelected: Boolean,
    val compact: Boolean
) : Presenter() {

    var activeProfileId: String

    /**
     * The active id is read once, at construction. The current active id replaces the last active
     * one only when the last active id is empty. Later profile switches are not seen by this
     * presenter.
     */
    init {
        activeProfileId = (AppManager.dependencies as AppComponent).getProfileManager().lastActiveProfileId
        if (!StringUtils.isNotEmpty(activeProfileId)) {
            activeProfileId = (AppManager.dependencies as AppComponent).getProfileManager().activeProfileId
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ProfileViewHolder {
        // Resize parent layout if the screen is wide enough.
        val resources = parent.resources
        val width = if (compact) resources.getDimension(R.dimen.tv_profile_default_menu_item_width).toInt() else resources.getDimension(R.dimen.tv_profile_selection_image_width).toInt()
        val padding = resources.getDimension(R.dimen.tv_profile_default_menu_item_horizontal_padding).toInt()
        // Worked example: a card width of 200 px, padding 20 and visibleCount 4 give (200 + 20) *
        // 5 = 1100. On a 1920 px screen with 100 px margins on each side, 1720 > 1100, so the
        // parent gets width 1100. When the screen is too narrow, the parent keeps its own layout
        // params.
        val totalWidth = (width + padding) * (visibleCount + 1)
        val marginTotal = (resources.getDimension(R.dimen.tv_manage_profiles_right_margin).toInt()
            + resources.getDimension(R.dimen.tv_manage_profiles_left_margin).toInt())
        if (resources.displayMetrics.widthPixels - marginTotal > totalWidth) {
            val lp = LinearLayout.LayoutParams(totalWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (!centered) {
                // With centered false, the start margin in the example is (1920 - 1100) / 2 = 410,
                // computed from the full screen width rather than the width less the margins.
                lp.marginStart = (resources.displayMetrics.widthPixels - totalWidth) / 2
            }
            // This runs for every view holder created and replaces the parent's layout params each
            // time with the same values.
            parent.layoutParams = lp
            parent.requestLayout()
        }
        val view: View = if (compact) {
            LayoutInflater.from(parent.context).inflate(R.layout.tv_default_profile_fragment, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.tv_default_profile_selection_fragment, parent, false)
        }

        // Being focusable lets each card take D-pad focus.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        return ProfileViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {

        // Items must be Profile instances and holders must come from onCreateViewHolder, or these
        // casts throw.
        val profile = item as Profile
        val holder = viewHolder as ProfileViewHolder
        if (highlightSelected) {
            val simpleDraweeView = holder.avatarView
            val params = RoundingParams.fromCornersRadius(0f)
            // The border width is the same on every card and only its colour changes: the active
            // card gets the highlight colour and the others a transparent border of equal size.
            // Corner radius 0 keeps the corners square.
            params.setBorder(if (StringUtils.isNotNullOrEmpty(activeProfileId) && activeProfileId.equals(profile.profile_id, ignoreCase = true)) ConnectUtils.getColor(
                simpleDraweeView.context,
                R.color.tv_profile_highlight
            ) else ConnectUtils.getColor(
                simpleDraweeView.context,
                R.color.transparent
            ), simpleDraweeView.context.resources.getDimension(R.dimen.tv_profile_default_border_size))
            ProfileManager2.loadAvatar(profile, simpleDraweeView, false, params)

        } else {
            ProfileManager2.loadAvatar(profile, holder.avatarView, false, null)
        }

        holder.nameView.text = profile.user_nick_name
        // The nick name fills the {PROFILE_NAME} placeholder in the text read by accessibility
        // services.
        holder.view.contentDescription = (AppManager.dependencies as AppComponent).getDictionary()
            .get(R.string.accessibility_profile, ImmutableMap.of("{PROFILE_NAME}", profile.user_nick_name))
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        // Nothing to release
    }

    class ProfileViewHolder(view: View) : Presenter.ViewHolder(view) {
        /**
         * Both card layouts must contain profile_name and avatar views, which are looked up once
         * per holder.
         */
        val nameView: TextView = view.findViewById(R.id.profile_name) as TextView
        val avatarView: SimpleDraweeView = view.findViewById(R.id.avatar) as SimpleDraweeView
    }
}
