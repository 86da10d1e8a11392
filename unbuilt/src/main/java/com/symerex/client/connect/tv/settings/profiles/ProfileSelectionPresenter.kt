package com.symerex.client.connect.tv.settings.profiles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.p0_2
import androidx.leanback.widget.r0
import app.core.AppComponent
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.summitbroadband.tv.platform.R

/**
 * Row presenter for the "add new profile" cell.
 */
class ProfileSelectionPresenter(private val callback: ProfileSelectionListener) : r0() {
    init {
        b = null
    }

    /**
     * Every cell has the fixed tv_profile_cell_width, truncated to whole pixels, and fills the
     * parent's height.
     */
    override fun g(parent: ViewGroup): r0.b_2 {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflater.inflate(R.layout.tv_add_new_profiles, parent, false)
        val layoutParams = ViewGroup.LayoutParams(
            root.resources.getDimension(R.dimen.tv_profile_cell_width).toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        root.layoutParams = layoutParams
        return AddProfileViewHolder(root)
    }

    /**
     * The text and click listener are set on every bind, so a recycled holder always calls this
     * presenter's callback.
     */
    override fun m(viewHolder: r0.b_2, o: Any?) {
        val holder: AddProfileViewHolder = viewHolder as AddProfileViewHolder
        holder.addProfileView.text =
            (AppManager.dependencies as AppComponent).clientDictionary.getString(R.string.add_new_profile_text)
        holder.addProfileView.setOnClickListener { callback.onAddProfileClicked() }
    }

    class ProfileSelectionItem : p0_2()

    /**
     * Provides view access to the view holder
     */
    class AddProfileViewHolder(v: View) : r0.b_2(v) {
        val addProfileView: AnimatedTextView = v.findViewById<View>(R.id.add_profile) as AnimatedTextView

        init {
            val newAvatarView = v.findViewById<View>(R.id.add_new_avatar) as SimpleDraweeView
        }
    }

    /**
     * Callback to pass the click events back to the listener
     */
    interface ProfileSelectionListener {
        /**
         * Called once per click on the add-profile view.
         */
        fun onAddProfileClicked()
    }
}
