package com.symerex.client.connect.mobile.util

import android.app.Dialog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the one full-screen dialog the app shows at a time (PIN dialogs, prompts): showing a new
 * one closes the current one first.
 */
object ScreenUtils {

    @JvmField
    val instance: ScreenUtils = this

    @JvmField
    val shared: ScreenUtils = this

    private var current: Dialog? = null

    /** Shows [dialog] in place of the dialog shown until now. */
    @JvmStatic
    fun show(dialog: Dialog) {
        val previous = current
        current = dialog
        if (previous != null && previous !== dialog && previous.isShowing) {
            previous.dismiss()
        }
        dialog.show()
    }

    /** Shows [dialog], an overlay over the current screen, in place of the dialog shown until now. */
    @JvmStatic
    fun showOverlay(dialog: Dialog) = show(dialog)

    /** Closes the dialog shown now, if any. */
    @JvmStatic
    fun dismissCurrent() {
        val dialog = current ?: return
        current = null
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /** Whether a dialog is shown now. */
    fun isShowing(): Boolean = current?.isShowing == true

    /** Hears the events the screens post ([post]): a PIN entered, a refresh asked for. */
    fun interface EventListener {
        fun onScreenEvent(event: Any)
    }

    /** The event [refresh] posts: the shown screens reload their data. */
    object RefreshEvent

    private val listeners = CopyOnWriteArrayList<EventListener>()

    fun register(listener: EventListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: EventListener) {
        listeners.remove(listener)
    }

    /** Hands [event] to every registered listener, in the order they registered. */
    fun post(event: Any) {
        for (listener in listeners) {
            listener.onScreenEvent(event)
        }
    }

    /** Asks the shown screens to reload (after a recording or purchase changed). */
    fun refresh() {
        post(RefreshEvent)
    }

    /** Forgets the dialog shown now without closing it (its screen is being left anyway). */
    fun reset() {
        current = null
    }
}
