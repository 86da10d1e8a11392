package com.symerex.client.connect.core.operator.data

/**
 * An operator's sign-in settings, read from its auth_config.json.
 */
data class OperatorAuthConfig(
    val oauth_client_id: String? = null,
    val oauth_client_secret: String? = null,
    val oauth_host: String? = null,
    val oauth_port: String? = null,
    val idm_type: String? = null,
)
