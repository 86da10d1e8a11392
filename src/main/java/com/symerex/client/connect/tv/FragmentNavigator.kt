package com.symerex.client.connect.tv

import androidx.fragment.app.Fragment

/**
 * The TV menu host as the settings menu uses it: it opens a settings screen in its menu area.
 */
interface FragmentNavigator {
    /** Shows [fragment] in the menu; with [addToBackStack] the back key returns to this screen. */
    fun showFragment(fragment: Fragment, addToBackStack: Boolean)
}
