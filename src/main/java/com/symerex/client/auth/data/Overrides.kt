package com.symerex.client.auth.data

import config.ClientOverride
import overrides.DeviceOverride
import overrides.ProfileOverride
import overrides.SessionOverride

/**
 * The override scopes the auth and request layers consult; set up when the application starts.
 */
object Overrides {
    @JvmStatic
    var session: SessionOverride? = null

    @JvmStatic
    var client: ClientOverride? = null

    @JvmStatic
    var device: DeviceOverride? = null

    @JvmStatic
    var profile: ProfileOverride? = null
}
