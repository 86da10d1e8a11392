/*
 * The kind selects the work. With 0 the result is a Boolean: true when the server clock is already
 * synced for its key, otherwise the outcome of the reachability probe, and target is ignored. With
 * 1 target is cast to PropertyQuery and its strings are returned. Any other kind casts target to
 * Query and returns the first result or null. A target of the wrong type throws
 * ClassCastException.
 */
package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.util.ServerClock
import io.objectbox.query.PropertyQuery
import io.objectbox.query.Query
import java.io.IOException
import java.util.concurrent.Callable

/**
 * [Callable] that runs one of several deferred tasks chosen by [kind]: an internet
 * reachability check, a string property query or a first-result query.
 */
class TaskCallable(
    val target: Any,
    val kind: Int
) : Callable<Any?> {

    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val serverClock = ServerClock.getInstance()
                val alreadySynced = serverClock.syncState.isSynced(serverClock.syncKey)
                // The || short-circuits, so the probe runs only when not synced.
                val succeeded = alreadySynced || run {
                    var reachable = false
                    try {
                        InternetProbe.pingGoogle()
                        reachable = true
                        Logger2.getInstance().log("Internet Tester", "Successfully reached server google.com")
                    } catch (e: IOException) {
                        Logger2.getInstance().log("Internet Tester", "IO Exception: $e from server google.com")
                    }
                    reachable
                }
                succeeded
            }
            1 -> {
                val q = target as PropertyQuery
                q.findStrings()
            }
            else -> {
                val innerQuery = target as Query<*>
                innerQuery.findFirst()
            }
        }
    }
}
