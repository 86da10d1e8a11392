/*
 * Bundles two functions that produce the authentication provider and info, so each is obtained
 * only when invoked.
 */
package app.core

import com.symerex.client.auth.AuthenticationProvider
import com.symerex.client.auth.data.AuthenticationInfo

class AuthSources(
    val authProvider: () -> AuthenticationProvider,
    val authenticationInfoProvider: () -> AuthenticationInfo
)
