package com.symerex.client.connect.core.favorites

/**
 * The guide names the favorites store FavoritesDatabase; it is [FavoritesStore].
 */
typealias FavoritesDatabase = FavoritesStore
