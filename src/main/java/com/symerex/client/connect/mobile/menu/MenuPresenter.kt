package com.symerex.client.connect.mobile.menu

import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.log.Logger2
import rx.Notification
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Loads the entries of the phone side menu into its [view]. The load is materialised: each
 * notification goes to [onNotification] (ClearFieldsDismissListener kind 13), so entries, errors
 * and the end of the load all reach the view on the main thread.
 */
class MenuPresenter(@JvmField val view: MenuView) {

    interface MenuView {
        fun showEntries(entries: List<MenuAdapter.MenuEntry>)
        fun showError(error: Throwable?)
        fun setLoading(loading: Boolean)
    }

    private var subscription: Subscription? = null

    /** Loads the menu from [entries]; a load running before is dropped. */
    fun load(entries: Observable<List<MenuAdapter.MenuEntry>>) {
        subscription?.unsubscribe()
        view.setLoading(true)
        subscription = entries.materialize()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClearFieldsDismissListener(this, 13))
    }

    fun release() {
        subscription?.unsubscribe()
        subscription = null
    }

    companion object {
        const val TAG = "MenuPresenter"

        /** Hands one notification of the menu load to the presenter's view. */
        @JvmStatic
        fun onNotification(presenter: MenuPresenter, notification: Notification<*>) {
            when (notification.kind) {
                Notification.Kind.OnNext -> {
                    @Suppress("UNCHECKED_CAST")
                    presenter.view.showEntries(notification.value as List<MenuAdapter.MenuEntry>)
                }
                Notification.Kind.OnError -> {
                    Logger2.getInstance().error(TAG, "Menu load failed: {}", notification.throwable)
                    presenter.view.setLoading(false)
                    presenter.view.showError(notification.throwable)
                }
                else -> presenter.view.setLoading(false)
            }
        }
    }
}
