package com.symerex.client.connect.core

import android.content.Context
import io.objectbox.query.Query
import java.util.Collections
import java.util.concurrent.Callable

/**
 * Tag 0 treats target as a PendingTask and 1 as a Context. Any other tag treats it as a Query, so
 * a target of the wrong type throws ClassCastException.
 */
class TaggedCallable(@JvmField val target: Any?, @JvmField val tag: Int) : Callable<Any?> {
    override fun call(): Any? {
        return when (tag) {
            0 -> {
                val task = target as AppManagerTasks.PendingTask
                task.execute()
                Unit
            }
            1 -> sa.b_2.b(target as Context)
            else -> {

                val query = target as Query<Any?>

                val list: MutableList<Any?> = query.nativeFind(query.r, query.d(), 0, 0)
                // Drop the entities the query filter rejects
                if (query.e != null) {
                    val it = list.iterator()
                    while (it.hasNext()) {
                        val entity = it.next()
                        // Rejected entities are removed in place through the iterator, which
                        // avoids a ConcurrentModificationException.
                        if (!query.e.f(entity)) {
                            it.remove()
                        }
                    }
                }
                query.q(list)
                val comparator = query.o
                // Sorting runs after filtering, so the comparator sees only kept entities. With no
                // comparator, the list keeps the order nativeFind returned.
                if (comparator != null) Collections.sort(list, comparator)
                list
            }
        }
    }
}
