package com.symerex.client.connect.tv.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.leanback.widget.RowPresenter
import app.core.AppComponent
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.menu.MenuItem
import com.symerex.client.connect.core.notification.NotificationHelper
import com.symerex.client.connect.tv.menu.tabs.LinearTabLayout

/**
 * Presents the TV main menu row ([MenuItemsPresenter]) as a tab bar ([LinearTabLayout]): one
 * focusable tab per menu item, the items being those the client config's "main_nav" names
 * ([mainNavItems]). It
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

    class MenuViewHolder(val container: LinearTabLayout) : RowPresenter.ViewHolder(container)

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val container = LinearTabLayout(parent.context)
        container.orientation = android.widget.LinearLayout.HORIZONTAL
        return MenuViewHolder(container)
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        val holder = vh as MenuViewHolder
        viewHolder = holder
        val focusedItemId = holder.container.findViewById<View>(focusedViewId)?.tag
        holder.container.removeAllViews()
        val items = (item as? MenuItemsPresenter)?.menuItems ?: return
        val unseen = notificationHelper.notificationStateObservable.toBlocking().first().unseenCount
        for (menuItem in items) {
            val entry = LayoutInflater.from(holder.container.context).inflate(R.layout.tv_menu_tab, holder.container, false)
            val tab = LinearTabLayout.TabViewHolder(entry)
            entry.id = View.generateViewId()
            entry.tag = menuItem.id
            if (focusedItemId != null && menuItem.id == focusedItemId) focusedViewId = entry.id
            tab.title.text = if (menuItem.id == "notifications" && unseen > 0) "${menuItem.title} ($unseen)" else menuItem.title
            if (menuItem.iconUrl != null) tab.icon.setImageURI(menuItem.iconUrl) else tab.icon.visibility = View.GONE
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
        screen.arguments = menuItem.arguments
        pinnedViewId = PIN_NONE
        (navigator as? com.symerex.client.connect.tv.ChannelItem)?.navigateTo(screen, true)
    }

    /** The entries the client config's "main_nav" names (ids separated by commas), in its order; unknown ids are left out. */
    fun mainNavItems(): List<MenuItem> {
        val dependencies = AppManager.dependencies as AppComponent
        val context = AppManager.getContext()
        return dependencies.clientConfig().getString("main_nav").split(",").map { it.trim() }.mapNotNull { id ->
            val screen = SCREENS[id] ?: return@mapNotNull null
            val arguments = TILE_LISTS[id]?.let { list -> android.os.Bundle().apply { putString("tile_list", list) } }
            MenuItem(id, context.getString(screen.first), null, screen.second, arguments)
        }
    }

    companion object {
        const val PIN_NONE = -2

        /** The title and screen class of each menu entry id. */
        val SCREENS = mapOf(
            "home" to (R.string.menu_home to "com.symerex.client.connect.tv.modules.ModulePageFragment"),
            "guide" to (R.string.menu_guide to "com.symerex.client.connect.tv.live.LiveFragmentPage"),
            "recordings" to (R.string.menu_recordings to "com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment"),
            "ondemand" to (R.string.menu_ondemand to "com.symerex.client.connect.tv.modules.ModulePageFragment"),
            "search" to (R.string.menu_search to "com.symerex.client.connect.tv.search.VoiceSearchFragment"),
            "settings" to (R.string.tv_nav_settings to "com.symerex.client.connect.tv.settings.SettingsMenuFragment"),
            "apps" to (R.string.apps_menu to "com.symerex.client.connect.tv.launcher.apps.ui.AppsFragment"),
        )

        /** The aggregator tile list a module page entry shows. */
        val TILE_LISTS = mapOf("home" to AggregatorAPI.HOME_SCREEN, "ondemand" to AggregatorAPI.FEATURED_SCREEN)
    }
}
