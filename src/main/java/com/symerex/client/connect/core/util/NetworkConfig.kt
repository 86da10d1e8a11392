package com.symerex.client.connect.core.util

/**
 * Settings of one network (channel provider) in the client configuration's
 * "network_restrictions": whether its recommendations are shown only on it.
 */
class NetworkConfig {
    @JvmField
    var exclusive_recommendations: Boolean = false
}
