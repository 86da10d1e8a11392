package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import app.playback.PlaybackSessionModel
import com.symerex.client.connect.core.epg.EpgLoader
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.AndroidAppInfo
import com.symerex.client.connect.core.util.AppPreferences

/**
 * Login step: sets the app up for the profile that is now active. The profile is remembered as
 * the last active one (and under "active_profile_id" in the app preferences), what the previous
 * profile was watching is dropped from the playback session, and the guide loader runs unless the
 * account is in lite mode. Without an active profile the login fails here.
 */
class ProfileSetupTask(
    context: Context?,
    val profileManager: ProfileManager,
    val preferences: AppPreferences,
    val playbackSession: PlaybackSessionModel,
    val epgLoader: EpgLoader,
    val appInfo: AndroidAppInfo,
) : SequencerTask(context) {

    override fun execute() {
        val profile = profileManager.activeProfile
        if (profile == null) {
            taskError(IllegalStateException("no active profile after login"))
            return
        }
        val profileId = profile.profile_id
        val previous = preferences.preferences.getString(KEY_ACTIVE_PROFILE, null)
        profileManager.setActiveProfile(profileId)
        preferences.editor.putString(KEY_ACTIVE_PROFILE, profileId).apply()
        if (previous != profileId) {
            playbackSession.liveContent = null
            playbackSession.programContent = null
            playbackSession.pastContent = null
            playbackSession.recordingContent = null
        }
        epgLoader.paused = profileManager.isLiteUXMode
        Logger2.getInstance().info(TAG, "profile {} set up ({} {})", profileId, appInfo.packageName, appInfo.appVersion)
        taskComplete()
    }

    companion object {
        private const val TAG = "ProfileSetupTask"
        const val KEY_ACTIVE_PROFILE = "active_profile_id"
    }
}
