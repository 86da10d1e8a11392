package network

import java.net.Inet4Address
import java.net.InetAddress
import okhttp3.Dns

/**
 * Resolves server names for the REST connector: the system's answer, or only its IPv4 addresses
 * when [NetworkConfig.useSystemDns] is off. [networkConfig] is read before each lookup.
 */
class DnsResolver(private val networkConfig: () -> Any?) : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        networkConfig()
        val all = Dns.SYSTEM.lookup(hostname)
        if (NetworkConfig.useSystemDns) return all
        val ipv4 = all.filterIsInstance<Inet4Address>()
        return if (ipv4.isEmpty()) all else ipv4
    }
}
