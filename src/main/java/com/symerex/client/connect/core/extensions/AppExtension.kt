package com.symerex.client.connect.core.extensions

import android.app.Activity

/**
 * A feature module the app finds through its manifest meta-data
 * (com.symerex.client.connect.appextension.NAME = class name) and loads at start. It needs a public
 * no-argument constructor.
 */
interface AppExtension {

    /** The screen [activity] is up ([AppExtensionRegistry.init]); an extension that works on screens sets itself up on it. */
    fun init(activity: Activity) {}
}
