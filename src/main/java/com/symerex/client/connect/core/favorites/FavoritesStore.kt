package com.symerex.client.connect.core.favorites

import com.symerex.client.rest.data.FavoriteData
import io.objectbox.Box
import io.objectbox.BoxStore

/**
 * The stored favorite channels of all profiles.
 */
class FavoritesStore(@JvmField val store: BoxStore) {
    @JvmField
    val box: Box<FavoriteData> = store.boxFor(FavoriteData::class.java)
}
