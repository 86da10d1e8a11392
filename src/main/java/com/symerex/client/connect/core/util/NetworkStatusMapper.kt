package com.symerex.client.connect.core.util

import io.reactivex.rxjava3.functions.Function
import java.io.IOException

/**
 * Takes the result of an internet probe: when the internet was reached, the network manager reads
 * the network again (so its listeners hear of the connection) and true is passed on; when it was
 * not, the chain fails with an IOException.
 */
class NetworkStatusMapper(private val networkManager: NetworkManager) : Function<Any, Any> {

    override fun apply(reachable: Any): Any {
        if (reachable != true) {
            throw IOException("internet not reachable")
        }
        networkManager.update()
        return true
    }
}
