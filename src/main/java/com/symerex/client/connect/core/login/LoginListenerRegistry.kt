package com.symerex.client.connect.core.login

// Listener registration is a no-op.
object LoginListenerRegistry {
    /**
     * Neither method keeps a reference, so adds and removes need no pairing.
     */
    @JvmStatic
    fun addListener(listener: LoginListener) {}

    @JvmStatic
    fun removeListener(listener: LoginListener) {}

    /** Registers the listener with the app's login controller, which tells it of each login and logout. */
    @JvmStatic
    fun addLoginListener(listener: LoginListener) {
        (com.symerex.client.connect.core.AppManager.dependencies as app.core.AppComponent).getLoginController().registerListener(listener)
    }
}
