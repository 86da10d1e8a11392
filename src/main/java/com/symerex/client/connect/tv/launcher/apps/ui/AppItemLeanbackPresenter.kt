/*
 * Binds AppItem values to AppCardView cards in Leanback rows, making one card per view holder and
 * copying icon and label into it on bind.
 */
package com.symerex.client.connect.tv.launcher.apps.ui

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.tv.launcher.apps.AppItem

class AppItemLeanbackPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val context = parent!!.context
        val view = AppCardView(context)
        return AppItemVH(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // Throws for a holder this presenter did not create; an item that is not an AppItem leaves
        // the card with whatever it showed before.
        viewHolder as AppItemVH
        val card = viewHolder.card
        (item as? AppItem)?.apply {
            card.setImageDrawable(icon)
            card.setAppName(label.toString())
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        // dont care
    }

    class AppItemVH(val card: AppCardView) : Presenter.ViewHolder(card)
}
