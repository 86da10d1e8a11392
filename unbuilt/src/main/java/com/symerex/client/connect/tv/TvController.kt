package com.symerex.client.connect.tv

import android.app.Activity
import android.net.Uri
import android.view.KeyEvent

/**
 * The TV host as the controller of the screen: progress and loading indicators, the tab bar,
 * the current screen's name, back handling and playback preparation.
 */
interface TvController : PlaybackHost {
    val activity: Activity?

    /** The name of the screen shown now. */
    val screen: String?

    /** The callback the postroll reports to. */
    val postrollCallback: Any?

    fun showProgress()

    fun hideProgress()

    fun showLoading()

    fun hideLoading()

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

    fun navigateBack(animate: Boolean = true): Boolean

    fun onBackPressed()

    fun handleBack(): Boolean

    fun clearProfile()

    fun prepareForResume()

    fun prepareForPlayback()

    fun openUri(uri: Uri)

    fun dispatchKey(event: KeyEvent): Boolean

    fun isRecordingPlayback(): Boolean

    fun isResumed(): Boolean

    /** Shows the postroll after playback of content ended. */
    fun startPostroll(host: Any?, callback: Any?, show: Boolean, completion: Any?)
}
