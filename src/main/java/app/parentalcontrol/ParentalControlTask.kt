package app.parentalcontrol

import callbacks.PendingAction

/**
 * What a screen does once the parental controls switch has been asked for (for example refresh
 * its options); it runs whether or not the switch was changed.
 */
class ParentalControlTask(private val action: Runnable) : PendingAction {
    override fun run() {
        action.run()
    }
}
