package com.symerex.client.connect.mobile

import androidx.fragment.app.Fragment

/**
 * A screen shown as one tab of the mobile main screen. An error alert normally toggles the
 * drawer; a tab sets [skipDrawerToggle] to suppress exactly one such toggle.
 */
open class TabFragment : Fragment() {
    @JvmField
    var skipDrawerToggle: Boolean = false
}
