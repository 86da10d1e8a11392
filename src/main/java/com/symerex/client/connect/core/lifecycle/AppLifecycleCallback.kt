package com.symerex.client.connect.core.lifecycle

/**
 * Told when the app comes to the foreground or goes to the background; the listener kind the
 * screens register with [AppLifecycle.addListener].
 */
interface AppLifecycleCallback : AppLifecycleListener
