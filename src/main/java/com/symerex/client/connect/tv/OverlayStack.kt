package com.symerex.client.connect.tv

import androidx.fragment.app.FragmentManager

/** The screens opened over a TV host's main screen: its fragment back stack. */
class OverlayStack(private val fragmentManager: FragmentManager?) {

    /** How many screens are open over the main screen; 0 when none (or no host). */
    fun getDepth(): Int = fragmentManager?.backStackEntryCount ?: 0
}
