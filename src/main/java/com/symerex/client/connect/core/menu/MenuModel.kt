package com.symerex.client.connect.core.menu

/**
 * The navigation menu's model. Its actions are run through [invokeAction].
 */
object MenuModel {
    /** Runs a menu action with its argument. */
    @JvmStatic
    fun invokeAction(action: (Any?) -> Unit, arg: Any?) {
        action(arg)
    }
}
