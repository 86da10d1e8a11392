package dialog

import startover.StartOverDialogState

/**
 * A dialog's button or cancel action, chosen by [kind].
 * Kind 21: the start-over dialog was cancelled; its pending action is dropped.
 */
class DialogAction(@JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            21 -> StartOverDialogState.clear()
            else -> throw IllegalStateException("DialogAction kind $kind is not handled")
        }
    }
}
