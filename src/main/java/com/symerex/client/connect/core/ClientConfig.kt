package com.symerex.client.connect.core

import app.core.AppComponent

/** The client configuration of the running app. */
object ClientConfig {
    @JvmStatic
    fun get(): com.symerex.client.connect.core.util.clientconfig.ClientConfig =
        (AppManager.dependencies as AppComponent).clientConfig()

    /** This configuration, for callers that keep it in a variable. */
    @JvmStatic
    fun getInstance(): ClientConfig = this

    /** A whole number of the configuration, such as a duration in seconds. */
    fun getLong(key: String): Long = get().getLong(key)

    /** The same as [getLong]. */
    fun getValue(key: String): Long = getLong(key)
}
