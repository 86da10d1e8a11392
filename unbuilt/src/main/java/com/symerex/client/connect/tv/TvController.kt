package com.symerex.client.connect.tv

import android.app.Activity
import android.net.Uri
import android.view.KeyEvent

/**
 * The TV host as the controller of the screen: progress and loading indicators, the tab bar,
 * the current screen's name, back handling and playback preparation.
 */
interface TvController : PlaybackHost, ScreenNavigator {
    val activity: Activity?

    /** The name of the screen shown now. */
    val screen: String?

    /** The playback session of the full-screen player; null while nothing plays. */
    val playbackSession: app.playback.PlaybackSessionModel?

    /** Playback could not be started: the loading shown for it is taken away. */
    fun onPlaybackStartFailed() {
        hideLoading()
    }

    /** The callback the postroll reports to. */
    val postrollCallback: Any?

    fun setScreen(name: String)

    fun showTabBar()

    fun hideTabBar()

    fun refreshTabBar()

    fun refresh()

    fun onMenuShown()

    fun onDataLoaded()

    fun onEmpty()

    fun onDetailsOpened()

    fun onDetailsLoaded()

    fun navigateBack(animate: Boolean): Boolean

    fun onBackPressed()

    fun handleBack(): Boolean

    fun clearProfile()

    fun prepareForResume()

    fun prepareForPlayback()

    /** Drops the playback state so the next start begins afresh. */
    fun resetPlayback()

    fun openUri(uri: Uri)

    fun dispatchKey(event: KeyEvent): Boolean

    fun isRecordingPlayback(): Boolean

    fun isResumed(): Boolean

    /** The navigator of the TV screens; the controller is the navigator too. */
    val navigator: TvNavigator
        get() = this as TvNavigator

    /** The texts of the app's screens. */
    val dictionary: localization.Dictionary
        get() = (com.symerex.client.connect.core.AppManager.dependencies as app.core.AppComponent).getDictionary()

    /** Shows the postroll after playback of content ended. */
    fun startPostroll(host: Any?, callback: Any?, show: Boolean, completion: Any?)

    companion object {
        /** The postroll of the content playing on TV, one for the app. */
        var postrollManager: postroll.PostrollManager? = postroll.PostrollManager()

        /** The postroll of the content playing on TV (the same as [postrollManager]). */
        val postrollHelper: postroll.PostrollManager?
            get() = postrollManager
    }
}
