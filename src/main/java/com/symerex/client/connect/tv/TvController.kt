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

    /** The menu beside the player; its current page is the screen shown there now. */
    val menu: TvMenu

    /** What the full-screen experience shows: live TV or another content item, and which. */
    val experienceModel: com.symerex.client.connect.core.media.UserExperienceModel

    /** True while content opened by a deep link waits to play: start-up playback then leaves it alone. */
    var deepLinkPending: Boolean

    /** Resumes the content the user watched last. */
    val mediaResumer: MediaResumer

    /** The TV screen whose menu and overlays sit over the player (read from Java as getChannelItem()). */
    val channelItem: ChannelItem

    /** Nothing may be played (no allowed content and no channel): shows the screen that says so. */
    fun showFallback()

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

    /** Told that an update of the controller's screen has completed. */
    fun interface UpdateListener {
        fun onUpdate(controller: TvController)
    }

    /** Hears the controller's completed updates; by default the controller refreshes its screen. */
    val listener: UpdateListener
        get() = UpdateListener { controller -> controller.refresh() }

    /**
     * The timer of quick channel changes made on [tvController]; the values it times pass (see
     * QuickChannelChangeFilter) only until the quick channel change info has been shown.
     */
    class ChannelChangeTimer(@JvmField val tvController: TvMainActivity) {
        /** Times a channel change: once the channel settled, the quick channel change info shows unless it was shown. */
        @Suppress("UNCHECKED_CAST")
        fun start(): io.reactivex.rxjava3.disposables.Disposable =
            io.reactivex.rxjava3.core.Observable.timer(com.symerex.client.connect.tv.playback.DebouncingChannelPlayer.DEBOUNCE_MS,
                java.util.concurrent.TimeUnit.MILLISECONDS)
                .filter(QuickChannelChangeFilter(this) as io.reactivex.rxjava3.functions.Predicate<Long>)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { tvController.showQuickChannelInfo() }
    }

    companion object {
        /**
         * Read (as a static field) to have the controller's statics set up before they are used;
         * true once they are.
         */
        const val initialized: Boolean = true

        /** Read (as a static field) like [initialized], when a dismissed dialog does not reopen the menu. */
        const val firstLaunch: Boolean = true

        /** The postroll of the content playing on TV, one for the app. */
        var postrollManager: postroll.PostrollManager? = postroll.PostrollManager()

        /** The postroll of the content playing on TV (the same as [postrollManager]). */
        val postrollHelper: postroll.PostrollManager?
            get() = postrollManager
    }
}
