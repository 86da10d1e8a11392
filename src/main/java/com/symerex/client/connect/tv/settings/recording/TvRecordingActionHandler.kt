package com.symerex.client.connect.tv.settings.recording

import android.content.Context
import androidx.fragment.app.FragmentActivity
import alert.AlertBuilderFactory
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.PaddingParams
import com.symerex.client.connect.core.recording.PostRollListener
import com.symerex.client.connect.core.recording.RecordActionCallback
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.SeriesRecordingModel
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.summitbroadband.tv.platform.R
import functions.Action
import localization.Dictionary

/**
 * The record actions of a TV screen: progress goes to the screen's [playbackHost], and questions
 * and messages are shown as alerts over the current activity. It is its own view.
 */
open class TvRecordingActionHandler(
    override val context: Context,
    private val playbackHost: PlaybackHost?,
    @JvmField val menuNavigator: MenuNavigator?
) : RecordingActionHandler() {

    init {
        view = this
    }

    /** The series recording options shown last, closed once their changes went through. */
    private var seriesOptions: SeriesOptionsFragment? = null

    override val stringResolver: Dictionary
        get() = (AppManager.dependencies as AppComponent).getDictionary()

    override fun showProgress() {
        playbackHost?.showProgress()
    }

    override fun hideProgress() {
        playbackHost?.hideProgress()
    }

    override fun showDeletionProgress() = showProgress()

    override fun showFeatureDisabled(cb: RecordActionCallback?) {
        hideProgress()
        message(R.string.tv_recording_disabled_message)
        notifyNotHandled(cb)
    }

    override fun showQuotaExceeded(onRetry: Action, cb: RecordActionCallback?) {
        hideProgress()
        val builder = AlertBuilderFactory.DialogConfigBuilder()
        builder.messageRes = R.string.tv_recording_quota_exceeded_message
        builder.setButtons(R.string.tv_try_again_button, -1, android.R.string.cancel)
        builder.cancelable = true
        builder.positiveAction = { onRetry.call() }
        builder.negativeCallback = notHandled(cb)
        builder.show()
    }

    /** Loads the series recording options of [seriesContent] and shows them. */
    override fun showSeriesOptions(seriesContent: ContentData, cb: RecordActionCallback?) = openSeriesOptions(seriesContent, cb)

    /** Shows the loaded series recording options over the screen ([SeriesOptionsFragment]). */
    override fun showSeriesOptions(model: SeriesRecordingModel, cb: RecordActionCallback?) {
        hideProgress()
        val options = SeriesOptionsFragment()
        options.attach(this, model, cb)
        seriesOptions = options
        val host = menuNavigator
        // A phone has no overlay: the options cover its screen until they close.
        if (host is ChannelItem) host.showOverlay(options)
        else (context as FragmentActivity).supportFragmentManager.beginTransaction()
            .add(android.R.id.content, options).addToBackStack(null).commit()
    }

    /** Content with several airings shows them in the record options overlay; other content its series options. */
    override fun showRecordingOptions(seriesContent: ContentData, cb: RecordActionCallback?) {
        if (seriesContent.getSharedAssets().isEmpty()) {
            super.showRecordingOptions(seriesContent, cb)
            return
        }
        val overlay = RecordAssetOptionsOverlayFragment()
        overlay.contentData = seriesContent
        val host = menuNavigator
        if (host is ChannelItem) host.showOverlay(overlay)
        else (context as FragmentActivity).supportFragmentManager.beginTransaction()
            .add(android.R.id.content, overlay).addToBackStack(null).commit()
    }

    override fun prepare() = showProgress()

    /** The series recording changes went through: the options close. */
    override fun update() {
        hideProgress()
        seriesOptions?.presenter?.complete(0, true)
        seriesOptions = null
    }

    override fun onError(error: Throwable) {
        hideProgress()
        message(R.string.tv_series_recording_failed_message)
    }

    /** The TV keeps the padding the series already has: the listener gets it unchanged. */
    override fun showPaddingDialog(contentData: ContentData, isSeries: Boolean, params: PaddingParams, listener: PostRollListener) {
        listener.setPostRollDuration(if (isSeries) params.seriesPostRoll else params.recordingPostRoll)
    }

    private fun notHandled(cb: RecordActionCallback?) = object : alert.AlertModel.ButtonCallback {
        override fun onButton(buttonId: Int) = notifyNotHandled(cb)
    }

    private fun message(messageRes: Int) {
        val builder = AlertBuilderFactory.DialogConfigBuilder()
        builder.messageRes = messageRes
        builder.showPositiveButton = true
        builder.cancelable = true
        builder.show()
    }
}
