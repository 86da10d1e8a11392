package com.symerex.client.connect.core.login

// Registers login listeners with the app's login controller.
object LoginListenerRegistry {
    /**
     * The controller keeps each listener once, so a repeated add does not add it twice.
     */
    @JvmStatic
    fun addListener(listener: LoginListener) = addLoginListener(listener)

    @JvmStatic
    fun removeListener(listener: LoginListener) {
        (com.symerex.client.connect.core.AppManager.dependencies as app.core.AppComponent).getLoginController().unregisterListener(listener)
    }

    /** Registers the listener with the app's login controller, which tells it of each login and logout. */
    @JvmStatic
    fun addLoginListener(listener: LoginListener) {
        (com.symerex.client.connect.core.AppManager.dependencies as app.core.AppComponent).getLoginController().registerListener(listener)
    }
}
