package com.symerex.client.connect.core.util

/**
 * The channel the viewer watched last, kept in the app preferences so the guide can open on it.
 */
object ChannelPreferences {
    private const val KEY_LAST_CHANNEL_ID = "pref_last_channel_id"

    /** The id of the channel watched last, or "" when none was recorded. */
    @JvmStatic
    fun getLastChannelId(): String {
        return AppPreferences.getInstance().prefs.getString(KEY_LAST_CHANNEL_ID, "") ?: ""
    }

    /** Records [channelId] as the channel watched last. */
    @JvmStatic
    fun setLastChannelId(channelId: String?) {
        AppPreferences.getInstance().prefs.edit().putString(KEY_LAST_CHANNEL_ID, channelId ?: "").apply()
    }

}
