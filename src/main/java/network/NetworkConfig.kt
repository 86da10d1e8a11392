package network

/**
 * How the app resolves server names: with the system resolver, or (when that gives IPv6 addresses
 * the network cannot reach) with IPv4 addresses only.
 */
object NetworkConfig {
    @JvmStatic
    var useSystemDns: Boolean = true
}
