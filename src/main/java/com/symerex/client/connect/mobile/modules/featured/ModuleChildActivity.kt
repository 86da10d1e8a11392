package com.symerex.client.connect.mobile.modules.featured

import androidx.fragment.app.FragmentActivity

/**
 * The screen of a featured module's child items.
 */
abstract class ModuleChildActivity : FragmentActivity() {

    /** One item of the module; [is_enabled] false keeps it from being chosen again. */
    class ModuleItem {
        @JvmField
        var is_enabled: Boolean = true
    }
}
