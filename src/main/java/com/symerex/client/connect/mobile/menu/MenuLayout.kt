package com.symerex.client.connect.mobile.menu

import alert.AlertBuilderFactory
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.media3.exoplayer.CallbackAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppComponent
import app.mediasession.UiActionDispatcher
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import rx.Observable

/**
 * The phone side menu: one row per entry that the client config's "main_nav" names, titled by
 * the text "menu_<entry>". A chosen item goes to [itemListener]; an item that needs the user's
 * confirmation first ([confirmations]) waits in [pendingItem] while the alert asking for it is
 * shown.
 */
class MenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs), MenuPresenter.MenuView, MenuAdapter.Listener {

    /** Told which menu item was chosen. */
    fun interface ItemListener {
        fun onItemSelected(item: String)
    }

    @JvmField
    var itemListener: ItemListener? = null

    /** The item waiting for the user's confirmation, or null. */
    @JvmField
    var pendingItem: String? = null

    /** The items that ask first, each with the text of its question. */
    @JvmField
    var confirmations: Map<String, Int> = emptyMap()

    private val adapter = MenuAdapter(this)

    @JvmField
    val presenter = MenuPresenter(this)

    init {
        orientation = VERTICAL
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Loads the entries of the client config's "main_nav" (comma separated). */
    fun load() {
        presenter.load(Observable.fromCallable {
            val dependencies = AppManager.dependencies as AppComponent
            val names = dependencies.clientConfig().values["main_nav"] as? String ?: ""
            names.split(',').map { it.trim() }.filter { it.isNotEmpty() }.map {
                MenuAdapter.MenuEntry(dependencies.getDictionary().getString("menu_$it").ifEmpty { it }, it)
            }
        })
    }

    override fun showEntries(entries: List<MenuAdapter.MenuEntry>) {
        adapter.setEntries(entries)
    }

    /** A failed load leaves the entries shown before (the presenter logs the error). */
    override fun showError(error: Throwable?) {
    }

    override fun setLoading(loading: Boolean) {
        alpha = if (loading) 0.5f else 1f
    }

    override fun onMenuItemClicked(entry: MenuAdapter.MenuEntry) {
        val item = entry.route ?: return
        val question = confirmations[item]
        if (question == null) {
            UiActionDispatcher(2, this, item).call()
            return
        }
        pendingItem = item
        val builder = AlertBuilderFactory.DialogConfigBuilder()
        builder.messageRes = question
        builder.setButtons(R.string.yes, -1, R.string.no)
        builder.setListener(CallbackAdapter(1, this))
        builder.show(context as? Activity)
    }

    companion object {
        /**
         * A button of the confirmation alert was pressed: the positive one selects the waiting
         * item, any button ends the wait.
         */
        @JvmStatic
        fun handleClick(layout: MenuLayout, which: Int) {
            val item = layout.pendingItem
            layout.pendingItem = null
            if (which == DialogInterface.BUTTON_POSITIVE && item != null) {
                layout.itemListener?.onItemSelected(item)
            }
        }
    }
}
