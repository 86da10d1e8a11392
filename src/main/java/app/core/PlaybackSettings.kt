package app.core

import android.content.Context

/**
 * The playback choices kept for the signed-in user between playbacks (the audio and subtitle
 * tracks picked, the last volume), in their own preferences file. Logging out resets them.
 */
class PlaybackSettings(private val context: Context) {

    private val prefs get() = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    /** Forgets every choice, so the next user starts from the defaults. */
    fun reset() {
        prefs.edit().clear().apply()
    }

    companion object {
        const val PREFS_NAME = "playback_settings"
    }
}
