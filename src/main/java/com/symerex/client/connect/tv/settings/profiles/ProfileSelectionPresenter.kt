/*
 * Presents a single "add new profile" cell as a row with no header. createRowViewHolder inflates
 * the cell layout at the profile cell width and full parent height. onBindRowViewHolder sets the
 * label from the client dictionary and forwards clicks to the callback given at construction.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.core.AppComponent
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.summitbroadband.tv.platform.R

/**
 * Row presenter for the "add new profile" cell.
 */
class ProfileSelectionPresenter(private val callback: ProfileSelectionListener) : RowPresenter() {
    init {
        // Clearing the header presenter means the row draws only the cell, with no row header
        // above it.
        headerPresenter = null
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflater.inflate(R.layout.tv_add_new_profiles, parent, false)
        // The width comes from tv_profile_cell_width, so this cell matches the size of the profile
        // cells; the height fills the parent.
        val layoutParams = ViewGroup.LayoutParams(
            root.resources.getDimension(R.dimen.tv_profile_cell_width).toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        root.layoutParams = layoutParams
        return AddProfileViewHolder(root)
    }

    override fun onBindRowViewHolder(viewHolder: RowPresenter.ViewHolder, o: Any?) {
        val holder: AddProfileViewHolder = viewHolder as AddProfileViewHolder
        holder.addProfileView.text =
            (AppManager.dependencies as AppComponent).clientDictionary.getString(R.string.add_new_profile_text)
        // Each bind sets a new click listener, so a recycled holder never keeps an older one.
        holder.addProfileView.setOnClickListener { callback.onAddProfileClicked() }
    }

    class ProfileSelectionItem : Row()

    /**
     * Provides view access to the view holder
     */
    class AddProfileViewHolder(v: View) : RowPresenter.ViewHolder(v) {
        /**
         * The cast fails at creation if the layout's add_profile view is not an AnimatedTextView.
         */
        val addProfileView: AnimatedTextView = v.findViewById<View>(R.id.add_profile) as AnimatedTextView

        init {
            val newAvatarView = v.findViewById<View>(R.id.add_new_avatar) as SimpleDraweeView
        }
    }

    /**
     * Callback to pass the click events back to the listener
     */
    interface ProfileSelectionListener {
        fun onAddProfileClicked()
    }
}
