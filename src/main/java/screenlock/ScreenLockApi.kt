package screenlock

import com.symerex.client.connect.core.util.AppPreferences

/**
 * The signed-in user's playback choices as the error reports read them. The app holds one while
 * a user is signed in (see androidx.leanback.transition.c_2.o); logging out drops it.
 */
class ScreenLockApi(private val preferences: Preferences) {

    fun getPreferences(): Preferences = preferences

    /** The user's stored playback choices. */
    class Preferences(private val store: AppPreferences) {

        /** Whether the user chose Dolby audio. */
        fun isDolbyOpted(): Boolean = store.preferences.getBoolean(KEY_DOLBY_OPTED, false)
    }

    companion object {
        const val KEY_DOLBY_OPTED = "pref_dolby_opted"
    }
}
