package com.symerex.client.connect.core.operator.data

/**
 * The server an operator's clients talk to, read from its host_config.json.
 */
data class OperatorHostConfig(
    val host: String? = null,
    val carrier: String? = null,
    val product: String? = null,
    val version: String? = null,
)
