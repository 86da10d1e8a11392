package com.symerex.client.connect.core.models

/**
 * A model that keeps the items of a list it has loaded in [cache]; clearing the cache (as
 * CallbackDispatcher kind 4 does) makes the next read load them anew.
 */
open class CachedListModel {
    val cache: MutableList<Any?> = ArrayList()
}
