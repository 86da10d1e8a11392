package com.symerex.client.connect.tv.menu

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.RowPresenter
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.menu.MenuItem
import com.symerex.client.connect.core.notification.NotificationHelper

/**
 * Presents the TV main menu row ([MenuItemsPresenter]): one focusable entry per menu item. It
 * remembers the entry that has the focus ([focusedViewId]) so the menu screen can put the focus
 * back on it, and the entry pinned by a first Back press ([pinnedViewId]). Choosing an entry opens
 * the screen its target names (a fragment class) through [navigator]. The entry "notifications"
 * shows the count of unseen notifications.
 */
class MenuFocusManager(
    val navigator: MenuNavigator?,
    val loginController: LoginController,
    val notificationHelper: NotificationHelper,
) : RowPresenter() {

    /** The id of the entry that has the focus now; [View.NO_ID] before any has. */
    var focusedViewId: Int = View.NO_ID

    /** The entry pinned by the first Back press on the main row; never equal to a fresh focus id. */
    var pinnedViewId: Int = PIN_NONE

    /** The holder of the row last bound, or null. */
    var viewHolder: MenuViewHolder? = null

    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    class MenuViewHolder(val container: LinearLayout) : RowPresenter.ViewHolder(container)

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val container = LinearLayout(parent.context)
        container.orientation = LinearLayout.HORIZONTAL
        return MenuViewHolder(container)
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        val holder = vh as MenuViewHolder
        viewHolder = holder
        holder.container.removeAllViews()
        val items = (item as? MenuItemsPresenter)?.menuItems ?: return
        val unseen = notificationHelper.notificationStateObservable.toBlocking().first().unseenCount
        for (menuItem in items) {
            val entry = TextView(holder.container.context)
            entry.id = View.generateViewId()
            entry.isFocusable = true
            entry.setPadding(24, 12, 24, 12)
            entry.text = if (menuItem.id == "notifications" && unseen > 0) "${menuItem.title} ($unseen)" else menuItem.title
            entry.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    focusedViewId = view.id
                }
            }
            entry.setOnClickListener { open(menuItem) }
            holder.container.addView(entry)
        }
    }

    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder) {
        (vh as MenuViewHolder).container.removeAllViews()
        if (viewHolder === vh) {
            viewHolder = null
        }
        super.onUnbindRowViewHolder(vh)
    }

    /** Opens the screen of [menuItem]; an entry without a known screen class does nothing. */
    fun open(menuItem: MenuItem) {
        val target = menuItem.target ?: return
        val screen = try {
            Class.forName(target).getDeclaredConstructor().newInstance() as? Fragment
        } catch (e: ReflectiveOperationException) {
            null
        } ?: return
        pinnedViewId = PIN_NONE
        (navigator as? com.symerex.client.connect.tv.ChannelItem)?.navigateTo(screen, true)
    }

    companion object {
        const val PIN_NONE = -2
    }
}
