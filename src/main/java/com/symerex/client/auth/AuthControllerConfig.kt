package com.symerex.client.auth

import android.content.Context
import com.symerex.client.rest.MobiRestConnector
import com.symerex.platform.identity.dto.ErrorWrapper

/**
 * Everything the auth controller takes from the app: the identity provider, the REST connector
 * the token service is reached through, the secure host, the check that says an error needs a new
 * sign-in, the profile source, and whether PIN login is allowed.
 */
class AuthControllerConfig(
    val context: Context,
    val idmPluginProvider: () -> IdmPlugin,
    val restConnectorProvider: () -> MobiRestConnector,
    val secureHostProvider: () -> String?,
    val unrecoverableErrorCheck: (ErrorWrapper) -> Boolean,
    val profileSource: AuthProfileSource,
    val pinLoginAllowed: Boolean,
) {
    /** True when users sign in at an external identity provider. */
    val isExternalIdm: Boolean
        get() = idmPluginProvider().isExternalIdm
}
