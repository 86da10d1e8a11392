package com.symerex.client.auth

/**
 * What the auth library needs to know about the app's profiles.
 */
interface AuthProfileSource {
    fun getCurrentProfileId(): String
    fun isAdminProfile(): Boolean
    fun getCurrentExternalIp(): String
}
