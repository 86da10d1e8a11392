package profiles

import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.log.Logger2
import rx.Observable
import rx.Subscription
import rx.functions.Action1

/**
 * Waits for a profile to be chosen: the first answer of the selection stream (whether a profile
 * was selected) ends the wait and closes the picker with [onClose], through its
 * [SelectionObserver] (ClearFieldsDismissListener kind 16).
 */
class ProfilePicker(private val onClose: Runnable) {

    @JvmField
    var subscription: Subscription? = null

    /** Waits for the answer of [selections], in place of a wait still running. */
    @Suppress("UNCHECKED_CAST")
    fun waitForSelection(selections: Observable<Boolean>) {
        subscription?.unsubscribe()
        subscription = selections.subscribe(ClearFieldsDismissListener(SelectionObserver(this), 16) as Action1<Boolean>) { error ->
            Logger2.getInstance().error("ProfilePicker", "Profile selection failed: {}", error)
            subscription = null
            onClose.run()
        }
    }

    /** Hears the selection of the picker [this$0]. */
    class SelectionObserver(@JvmField val `this$0`: ProfilePicker) {
        /** Closes the picker. */
        fun close() {
            `this$0`.onClose.run()
        }
    }
}
