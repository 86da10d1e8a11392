package app.core

import com.symerex.client.connect.core.login.ProfileManager

/** What this client may do where it is now. */
class ClientSettings(private val profileManager: ProfileManager) {

    /** True while the device is out of home and the account may not watch out of home. */
    fun isRestricted(): Boolean = profileManager.isOutOfHome && profileManager.isUserRestrictedInOOH()
}
