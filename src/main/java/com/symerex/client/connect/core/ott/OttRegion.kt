package com.symerex.client.connect.core.ott

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager

/**
 * The tenant region guide requests are made for: the region of the active profile, or "" when
 * the profile has none, in which case no region is sent.
 */
object OttRegion {
    @JvmStatic
    fun getRegion(): String {
        val dependencies = AppManager.dependencies as AppComponent? ?: return ""
        return dependencies.getProfileManager().getActiveProfileRegion() ?: ""
    }
}
