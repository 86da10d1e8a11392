package com.symerex.client.connect.core

import androidx.fragment.app.Fragment

/**
 * A screen that hosts one main fragment (a player activity and its player fragment).
 */
interface FragmentHolder {
    /** The hosted fragment, once shown. */
    val fragment: Fragment?
}
