package com.torvatro.kmm.reta.api

/**
 * Makes the access tokens the Reta connection sends with its requests.
 */
interface TokenProvider {
    /** A new token; throws when none can be made. */
    fun fetchToken(): Token
}
