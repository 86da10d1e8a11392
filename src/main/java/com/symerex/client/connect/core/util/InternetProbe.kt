/*
 * Checks whether the network is reachable with a single GET to google.com that has a one-second
 * connect timeout. The IPv4-only resolver is used unless NetworkConfig.useSystemDns is set.
 */
package com.symerex.client.connect.core.util

import network.NetworkConfig
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

object InternetProbe {

    object Ipv4Dns : Dns {
        /**
         * Keeps only Inet4Address results, so a host that has only IPv6 addresses yields an empty
         * list.
         */
        override fun lookup(hostname: String): List<InetAddress> {
            val lookup = try {
                InetAddress.getAllByName(hostname).asList()
            } catch (exception: NullPointerException) {
                // Rethrows a NullPointerException from the system lookup as UnknownHostException,
                // so callers that handle IOException also catch it.
                throw UnknownHostException("$hostname" + "Broken system behaviour for dns lookup of ").apply { initCause(exception) }
            }

            val ipv4Only = ArrayList<InetAddress>()
            for (address in lookup) {
                if (address is Inet4Address) {
                    ipv4Only.add(address)
                }
            }

            return ipv4Only
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun pingGoogle() {
        val builder = OkHttpClient.Builder()
        if (!NetworkConfig.useSystemDns) {
            builder.dns(Ipv4Dns)
        }
        builder.connectTimeout(1, TimeUnit.SECONDS)

        val client = builder.build()
        val request = Request.Builder().method("GET", null).url("https://google.com/").build()

        // The response is closed at once and its status is not checked. Only a failure to connect
        // or to get a response is reported, as IOException.
        client.newCall(request).execute().close()
    }
}
