package com.symerex.client.connect.core.util

/** The notice that an action is blocked where the user is now ([BlockedActionNotifier]). */
object ActionBlockedNotice {
    @JvmStatic
    fun show() = BlockedActionNotifier.show()
}
