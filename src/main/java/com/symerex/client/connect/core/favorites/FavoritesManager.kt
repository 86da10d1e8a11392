package com.symerex.client.connect.core.favorites

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.epg.EpgChannelManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.AppPreferences

/**
 * The favorite channels of the active profile and the favorites-only mode of the guide, in
 * which the guide shows only the favorite channels. The mode is kept per profile.
 */
class FavoritesManager(
    @JvmField val favoritesDb: FavoritesStore,
    @JvmField val profileManager: ProfileManager,
    @JvmField val broadcastManager: LocalBroadcastManager,
    @JvmField val epgDataLoader: EpgChannelManager,
    @JvmField val sharedPrefs: AppPreferences
) {
    /** Told about the favorites by the live screen. */
    interface Listener

    @JvmField
    var listener: Listener? = null

    /** Whether the channel is a favorite of the active profile. */
    fun isFavorite(channelId: String?): Boolean {
        if (channelId.isNullOrEmpty()) return false
        val profileId = profileManager.activeProfileId
        return favoritesDb.box.all.any { channelId == it.channelId && profileId == it.profileId }
    }

    /** Turns favorites-only mode on or off for the active profile and tells the screens. */
    fun setFavoritesOnly(favoritesOnly: Boolean) {
        sharedPrefs.editor.putBoolean(modeKey(), favoritesOnly).apply()
        broadcastManager.sendBroadcast(Intent(ACTION_FAVORITES_MODE_CHANGED).putExtra(EXTRA_FAVORITES_ONLY, favoritesOnly))
    }

    private fun modeKey(): String = KEY_FAVORITES_ONLY + "_" + profileManager.activeProfileId

    companion object {
        private const val KEY_FAVORITES_ONLY = "pref_favorites_only_mode"
        const val ACTION_FAVORITES_MODE_CHANGED = "com.symerex.client.connect.FAVORITES_MODE_CHANGED"
        const val EXTRA_FAVORITES_ONLY = "favorites_only"

        /** Whether the guide shows only the favorite channels of the active profile. */
        @JvmStatic
        fun isFavoritesOnlyMode(manager: FavoritesManager): Boolean {
            return manager.sharedPrefs.prefs.getBoolean(manager.modeKey(), false)
        }
    }

    /** The channel ids the active profile marked as favorites. */
    fun getFavorites(): Set<String> {
        val profileId = profileManager.activeProfileId
        return favoritesDb.box.all.filter { profileId == it.profileId }.mapNotNull { it.channelId }.toSet()
    }
}
