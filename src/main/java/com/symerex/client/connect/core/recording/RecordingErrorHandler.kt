/*
 * Turns a failed recording action into a log entry and then either an alert for the user or an
 * error report. handleError first logs a reason for each MobiErrorException code and HTTP status.
 * It then sorts the failure: a MobiErrorException, a RecordingException or an HTTP 304 gets an
 * ErrorAlert whose title and message come from the dictionary, and any other error gets an
 * ErrorReport carrying onErrorAction. The alert's dismissal comes back to this instance through
 * DismissCallbackListener, which runs onDismissAction. Both paths attach a NET diagnostic code
 * when RestUtil yields one.
 */
package com.symerex.client.connect.core.recording

import alert.ErrorAlert
import functions.Action as Callback
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.LogManager
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.RestUtil
import com.symerex.client.util.CollectionUtils
import com.summitbroadband.tv.platform.R
import diagnostics.DiagnosticCodeBuilder as ErrorCodeBuilder
import app.core.AppComponent
import localization.Dictionary
import reports.ErrorReport
import retrofit2.HttpException

class RecordingErrorHandler(private val throwable: Throwable, val onErrorAction: Callback?, val onDismissAction: Callback?, private val dictionary: Dictionary) {
    private val tag = RecordingErrorHandler::class.java.simpleName
    private val errorPrefix: String
    private var title: String
    private var message: String
    private var errorCode: String

    /**
     * All three texts start empty and only handleError fills them; a RecordingException leaves
     * errorCode empty.
     */
    init {
        errorPrefix = dictionary.getString(R.string.recording_manager_error_prefix)
        errorCode = ""
        message = errorCode
        title = message
    }

    /** Logs the failure and shows its alert or error report (see [handleError]). */
    fun handle() = handleError()

    fun handleError() {
        if (throwable is MobiErrorException) {
            errorCode = throwable.errorCode

            when (this.errorCode) {
                "400" -> LogManager.getInstance().error(tag, errorPrefix + "Invalid action argument : " + throwable.errorCode)
                "403" -> LogManager.getInstance().error(tag, errorPrefix + "No access to create recording: " + throwable.errorCode)
                "404" -> LogManager.getInstance().error(tag, errorPrefix + "Series ID Not Present : " + throwable.errorCode)
                "REC-117" -> LogManager.getInstance().error(tag, errorPrefix + "Unlimited nDVR not available." + throwable.errorCode)
                "EW0002" -> LogManager.getInstance().error(tag, errorPrefix + "Jersey Parsing Error : " + throwable.errorCode)
                else -> LogManager.getInstance().error(tag, errorPrefix + "Unknown : " + throwable.errorCode)
            }
        } else if (throwable is HttpException) {
            // The status is kept as text so it can be logged and put into the default message,
            // e.g. 304 becomes "304".
            errorCode = throwable.code().toString()
            if (errorCode == "304") {
                LogManager.getInstance().error(tag, errorPrefix + "HTTP Error Recording Not Found : " + errorCode)
            } else {
                LogManager.getInstance().error(tag, errorPrefix + "HTTP Error - Unknown : " + errorCode)
            }
        }

        val isSpecificError = throwable is MobiErrorException
        val isSeriesError = throwable is RecordingException
        // Of all HTTP failures, only status 304 gets an alert; every other status falls through to
        // the error report.
        val isHttpSpecificError = throwable is HttpException && throwable.code() == Integer.parseInt("304")
        if (isSpecificError || isSeriesError || isHttpSpecificError) {
            // The error code 'REC-117' means the user does not have DVR service.
            val needDvrService = isSpecificError && (throwable as MobiErrorException).errorCode == "REC-117"

            if (needDvrService) {
                title = dictionary.getString(R.string.need_dvr_to_record_alert_title)
                message = dictionary.getString(R.string.add_dvr_to_account_alert_message)
            } else if (throwable is RecordingException) {
                // A RecordingException alert has no title, and its message stays empty for error
                // types other than 0 to 3.
                title = ""
                message = ""

                when (throwable.mErrorType) {
                    0, 1, 2 -> {
                        // Look up the names of the channels that succeeded and failed.
                        val channelManager = (AppManager.component as AppComponent).getChannelManager()
                        // Ids that the channel manager cannot resolve to a channel are dropped, so
                        // they count toward neither list.
                        val completedChannelNames = throwable.successfulChannelIds.mapNotNull { channelManager.getChannel(it)?.name }

                        val failedChannelNames = throwable.failedChannelIds.mapNotNull { channelManager.getChannel(it)?.name }

                        // For example, successes [A] and failures [B, C] give the partial message
                        // naming "B, C"; if either list is empty after lookup, the full-error
                        // message with the series name is used.
                        message = if (CollectionUtils.isNotEmpty(completedChannelNames) && CollectionUtils.isNotEmpty(failedChannelNames)) {
                            // Some channels succeeded and some failed
                            dictionary.getString(R.string.recording_series_partial_error, CollectionUtils.join(failedChannelNames, ", "))
                        } else {
                            // Otherwise report a full failure
                            dictionary.getStringWithReplacements(R.string.recording_series_full_error, ImmutableMap.of("{SERIES_TITLE}", throwable.seriesName))
                        }
                    }
                    3 -> message = dictionary.getString(R.string.primary_device_id_error)
                    else -> {
                        // No message for other error types.
                    }
                }

            } else {
                // Create default Resource string.
                title = dictionary.getString(R.string.rec_error_alert_title)
                // Reached only by a MobiErrorException other than REC-117 or by HTTP 304, so
                // errorCode is set, e.g. "404".
                message = dictionary.getString(R.string.rec_error_alert_message, errorCode)
            }

            var diagnostics: String? = null

            val code = RestUtil.diagnosticCode(throwable)
            if (code != null) {
                val appError = ErrorCodeBuilder("NET")
                appError.code = code.toInt()
                appError.setCause(throwable)
                diagnostics = appError.build()
            }

            ErrorAlert.Builder().also {
                it.title = title
                it.setDiagnosticCode(diagnostics)
                // Passing this instance lets the listener reach onDismissAction when the alert
                // closes.
                it.onDismissListener = DismissCallbackListener(this)
                it.message = message
                it.cancelable = true
            }.show()
        } else {
            // Unhandled error, log it
            LogManager.getInstance().debug("NET003DEBUG", "RecordingActionPresenter.handleError: {}", throwable)
            var diagnostics: String? = null

            val code = RestUtil.diagnosticCode(throwable)
            if (code != null) {
                val appError = ErrorCodeBuilder("NET")
                appError.code = code.toInt()
                appError.setCause(throwable)
                diagnostics = appError.build()
            }

            // Report the error.
            ErrorReport.Builder("Recording Action Presenter error: $throwable").also {
                it.setDiagnosticCode(diagnostics)
                // onErrorAction may be null, in which case the report carries no action.
                it.setAction(onErrorAction)
            }.show()
        }

    }
}
