package com.symerex.client.connect.core

import android.content.Context
import io.objectbox.query.Query
import java.util.Collections
import java.util.concurrent.Callable

/**
 * Tag 0 treats target as an AppManagerTasks.Task and 1 as a Context. Any other tag treats it as a Query, so
 * a target of the wrong type throws ClassCastException.
 */
class TaggedCallable(@JvmField val target: Any?, @JvmField val tag: Int) : Callable<Any?> {
    override fun call(): Any? {
        return when (tag) {
            0 -> {
                val task = target as AppManagerTasks.Task
                task.run()
                Unit
            }
            1 -> com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(target as Context)
            else -> {

                val query = target as Query<Any?>

                // Query.find() runs the native find, drops the entities the filter rejects, resolves
                // eager relations and sorts by the comparator, all in one read transaction.
                val list: MutableList<Any?> = query.find()
                list
            }
        }
    }
}
