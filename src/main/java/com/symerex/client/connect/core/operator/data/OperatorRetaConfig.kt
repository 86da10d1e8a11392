package com.symerex.client.connect.core.operator.data

/**
 * An operator's Reta settings, read from its reta_config.json: the Pub/Sub topic its events go
 * to.
 */
data class OperatorRetaConfig(
    val pubsub_topic_id: String? = null,
)
