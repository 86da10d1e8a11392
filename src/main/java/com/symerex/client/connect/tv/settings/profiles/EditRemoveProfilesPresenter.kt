/*
 * Presents each profile of the manage-profiles list as a leanback row. createRowViewHolder
 * inflates a fixed-width cell, and onBindRowViewHolder fills it from the ProfileItem's Profile and
 * wires both buttons to the Listener. onUnbindRowViewHolder then drops those click handlers.
 * Button labels come from the app dictionary reached through AppManager.dependencies, which must
 * be an AppComponent whenever a row is bound.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.core.AppComponent
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.rest.data.Profile
import com.summitbroadband.tv.platform.R

/**
 * Row presenter of one profile on the manage-profiles page: its picture and nickname with an edit
 * and a remove button. The admin profile cannot be removed, so it shows only the edit button.
 */
class EditRemoveProfilesPresenter(private val listener: Listener) : RowPresenter() {
    /**
     * With no header presenter the rows get no header view, and selection does not dim them.
     */
    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.tv_edit_remove_profile_row, parent, false)
        // Each row is exactly one profile cell wide (the dimension truncated to whole pixels) and
        // as tall as its parent.
        root.layoutParams = ViewGroup.LayoutParams(
            root.resources.getDimension(R.dimen.tv_profile_cell_width).toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return ProfileViewHolder(root)
    }

    override fun onBindRowViewHolder(viewHolder: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(viewHolder, item)
        // The holder must come from createRowViewHolder and the item must be a ProfileItem;
        // anything else throws ClassCastException.
        val holder = viewHolder as ProfileViewHolder
        val profile = (item as ProfileItem).profile
        val dictionary = (AppManager.dependencies as AppComponent).getDictionary()
        holder.avatar.setImageURI(profile.avatar_url)
        holder.name.text = profile.user_nick_name
        holder.editButton.text = dictionary.getString(R.string.edit_profile_text)
        holder.removeButton.text = dictionary.getString(R.string.remove_profile_text)
        // Screen readers hear the label followed by the nickname; a null nickname leaves just the
        // label and a trailing space.
        holder.editButton.contentDescription = "${holder.editButton.text} ${profile.user_nick_name.orEmpty()}"
        holder.removeButton.contentDescription = "${holder.removeButton.text} ${profile.user_nick_name.orEmpty()}"
        holder.editButton.setOnClickListener { listener.onProfileClicked(profile) }
        // A null admin flag counts as not admin, so that profile keeps its remove button.
        val isAdmin = profile.is_admin_profile?.toBoolean() == true
        holder.removeButton.visibility = if (isAdmin) View.GONE else View.VISIBLE
        // The listener is set even while the button is hidden; a GONE view takes no clicks, so it
        // never fires for the admin.
        holder.removeButton.setOnClickListener { listener.onRemoveProfileClicked(profile) }
    }

    override fun onUnbindRowViewHolder(viewHolder: RowPresenter.ViewHolder) {
        val holder = viewHolder as ProfileViewHolder
        // Clearing the handlers means a recycled cell cannot report a click for the profile it
        // showed before, and its lambdas no longer hold that profile.
        holder.editButton.setOnClickListener(null)
        holder.removeButton.setOnClickListener(null)
        super.onUnbindRowViewHolder(viewHolder)
    }

    /** One profile of the list. */
    class ProfileItem(@JvmField val profile: Profile) : Row()

    /**
     * Looks the four views up once per created cell; the layout must contain all four ids with
     * these view types.
     */
    class ProfileViewHolder(v: View) : RowPresenter.ViewHolder(v) {
        val avatar: SimpleDraweeView = v.findViewById(R.id.edit_remove_profile_avatar)
        val name: TextView = v.findViewById(R.id.edit_remove_profile_name)
        val editButton: AnimatedTextView = v.findViewById(R.id.edit_profile_button)
        val removeButton: AnimatedTextView = v.findViewById(R.id.remove_profile_button)
    }

    /** Told when the edit or the remove button of a profile is clicked. */
    interface Listener {
        fun onProfileClicked(profile: Profile?)

        fun onRemoveProfileClicked(profile: Profile)
    }
}
