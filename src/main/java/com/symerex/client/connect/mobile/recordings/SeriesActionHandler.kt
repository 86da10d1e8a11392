package com.symerex.client.connect.mobile.recordings

import android.app.Activity
import com.symerex.client.connect.core.recording.RecordingPresenterView
import com.symerex.client.connect.tv.settings.recording.TvRecordingActionHandler

/**
 * The record actions of a phone recordings screen: asked and told like on the TV, but the progress
 * shows on the screen's [presenter], and the screen reloads once a series recording changed. Its
 * series options cover the screen until they are sent.
 */
open class SeriesActionHandler(
    activity: Activity,
    @JvmField val presenter: RecordingPresenterView?
) : TvRecordingActionHandler(activity, null, null) {

    override fun showProgress() {
        presenter?.markProgress()
    }

    override fun hideProgress() {
        presenter?.removeProgress()
    }

    override fun update() {
        super.update()
        presenter?.reload()
    }
}
