/*
 * One callback class whose behaviour and argument types are chosen by mode, with context, intent
 * and bundle holding different objects per mode. Mode 0 opens an activity for a program record's
 * data or shows a data error alert. Mode 1 passes an error to the SeriesRecordingController
 * together with a request and a cancel action built from the same slots. Any other mode hides the
 * controller's progress, runs a RecordingErrorHandler with a retry callback, then updates the
 * recording callback.
 */
package ui.actions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.support.AppHelpers
import callbacks.ActionCallback
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.ProgramRecord
import com.symerex.client.connect.core.presenters.PresenterCallback
import com.symerex.client.connect.core.recording.RecordActionCallback
import com.symerex.client.connect.core.recording.RecordingCancelAction
import com.symerex.client.connect.core.recording.RecordingErrorHandler
import com.symerex.client.connect.core.recording.RecordingRequest
import com.symerex.client.connect.core.recording.SeriesEpisodeRecordingsModel
import com.symerex.client.connect.core.recording.SeriesRecordingController
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import alert.ErrorAlert

class ActionHandler : ActionCallback<Any?> {
    val mode: Int
    val context: Any?
    val intent: Any?
    val bundle: Any?

    constructor(mode: Int, context: Any?, intent: Any?, bundle: Any?) {
        this.mode = mode
        this.context = context
        this.intent = intent
        this.bundle = bundle
    }

    /**
     *
     * @param arg is the actual type as the mode field indicates so cast it appropriately
     */
    override fun call(arg: Any?) {
        when (mode) {
            0 -> {
                // A null record and a record without program data both end in the error alert.
                val it = arg as ProgramRecord?
                if (it != null && it.getProgramData() != null) {
                    AppHelpers.startActivityInternal(
                        context as Activity?, ActionFactory.create(
                            ContentDataMapper.fromProgram(it.getProgramData()),
                            null, false
                        ), null, 0, intent as Intent?, bundle as Bundle?
                    )

                } else {
                    ErrorAlert.ErrorAlertBuilder(
                        SimpleException(
                            ErrorType.DATA_ERROR,
                            "program data is null"
                        )
                    ).show()
                }
            }
            // Here context is both the controller and the first argument of the request and the
            // cancel action; intent is the content and bundle the callback.
            1 -> {
                // The nullable cast lets a null error through to handleRecordingError.
                val e = arg as Throwable?
                (context as SeriesRecordingController).handleRecordingError(
                    e,
                    RecordingRequest(
                        context,
                        intent as ContentData?,
                        bundle as RecordActionCallback?,
                        1
                    ), RecordingCancelAction(context, bundle as RecordActionCallback?, 1)
                )
            }
            else -> {
                // These casts are non-null, so a null controller, callback or error throws before
                // the progress is hidden.
                val controller = context as SeriesRecordingController
                val model = intent as SeriesEpisodeRecordingsModel?
                val callback = bundle as RecordActionCallback
                val e = arg as Throwable
                controller.screen.hideProgress()
                val screen = controller.screen
                val retry = PresenterCallback(3, controller, model, callback)
                RecordingErrorHandler(e, retry, null, screen.host).handle()
                // Runs after handle returns, so the callback update follows the error handling
                // started above.
                callback.update(4, false)
            }
        }
    }
}
