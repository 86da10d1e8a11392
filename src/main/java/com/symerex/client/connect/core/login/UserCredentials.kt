package com.symerex.client.connect.core.login

/**
 * A username and password, as the user typed them or as a credential store returned them.
 */
data class UserCredentials(val username: String, val password: String?)
