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
}
