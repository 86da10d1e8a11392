package com.symerex.client.connect.core.extensions

import android.app.Activity
import com.symerex.client.connect.core.log.Logger2
import registry.ExtensionsHolder

/**
 * Hands the app extensions found at start ([ExtensionsHolder]) the screen they work in.
 */
object AppExtensionRegistry {

    /** Tells every registered extension that [activity] is up; an extension that fails is logged and skipped. */
    @JvmStatic
    fun init(activity: Activity) {
        for (extension in ExtensionsHolder.extensions) {
            try {
                extension.init(activity)
            } catch (e: RuntimeException) {
                Logger2.getInstance().error("ExtensionRegistry", "extension ${extension.javaClass.name} failed: $e")
            }
        }
    }
}
