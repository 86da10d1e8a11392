package com.symerex.client.connect.core.recording

import alert.AlertDialogFragment
import checks.BlackoutSuccessAction
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.BlackoutFilter
import com.symerex.client.connect.core.datasources.BlackoutMapper
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.ErrorLogger
import com.symerex.client.connect.core.epg.EpgCancelResult
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.LogProvider
import com.symerex.client.connect.core.media.blackout.BlackoutChecker
import com.symerex.client.connect.core.presenters.PresenterCallback
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptionsFactory
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.AppUtils
import com.symerex.client.connect.core.util.Dialogs
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.SeriesRecording
import com.symerex.client.util.Checks
import com.symerex.client.util.Clock
import com.summitbroadband.tv.platform.R
import confirmations.CancelConfirmation
import eligibility.RecordEligibility
import failures.FailureAction
import functions.Action
import functions.Handler
import interop.RxBridge
import prompts.PromptCallback
import rx.Subscription as RequestSubscription
import rx.android.schedulers.AndroidSchedulers as UiSchedulers

import kotlin.NoWhenBranchMatchedException

import rx.Completable
import rx.Observable
import rx.Single
import rx.internal.operators.OnSubscribeFlatMapCompletable
import rx.internal.operators.OnSubscribeFromIterable
import rx.schedulers.Schedulers

/**
 * Methods that dereference view with !! need a view to be set, so they must not be called after
 * release(); they throw NullPointerException then.
 */
abstract class SeriesRecordingController {

    @JvmField
    var view: RecordingActionHandler? = null

    /** The screen the controller works for; only while one is set (see [view]). */
    val screen: RecordingActionHandler
        get() = view!!

    @JvmField
    var rxOb: RequestSubscription? = null

    @JvmField
    var mode = 0

    companion object {

        /**
         * Code 0 has no branch in performRecordAction, so it performs nothing.
         */
        const val DEFAULT_ACTION = 0

        /**
         * A shared recording ContentData usually does not contain guide data.
         * Try to resolve it to the corresponding ContentData.
         * If several recordable shared refs exist, the probable shared ref is returned instead. This might contain
         * guide data that can be used in the recording action handling.
         *
         * @param probableSharedRef The probable ContentData to be resolved to actual
         * @return The resolved ContentData, or null if it cannot be resolved
         */
        @JvmStatic
        fun resolveSharedRef(probableSharedRef: ContentData): ContentData? {
            // Non-shared content also returns null, so callers cannot tell it apart from an
            // unresolvable shared ref.
            if ("shared_ref" != probableSharedRef.assetType) {
                // not a shared recording, no reference to resolve
                return null
            }
            val sharedRefs: List<ContentData> = probableSharedRef.sharedRefAssets()
            val sharedRecording: Recording? = RecordingUtils.getSharedRecording(probableSharedRef.sharedRecordingId())
            var onGoingRef: ContentData? = null
            // Order of preference: the existing shared recording, then a ref already recorded or
            // series-recorded that is still recordable, then the recordable refs below.
            if (sharedRecording != null) {
                // shared recording exists, construct contentData from it
                onGoingRef = ContentDataMapper.fromRecording(sharedRecording)
            } else if (Checks.hasItems(sharedRefs)) {
                // If shared recording doesn't exist yet, check shared refs. Conditions to be handled:
                // 1) look for completed or in progress recordings if available
                // 2) look for recordable refs
                for (sharedRef in sharedRefs) {
                    val recording: ProgramData? = sharedRef.program
                    val isCompletedOrRecording = RecordingUtils.hasSeriesRecording(
                        sharedRef.seriesId, sharedRef.channelId()
                    ) || RecordingUtils.isRecorded(sharedRef.program)
                    // Only PROGRAM refs count in this pass, and the first match in list order
                    // wins.
                    if (sharedRef.type == ContentData.Type.PROGRAM && isCompletedOrRecording && RecordingUtils.isRecordable(recording)) {
                        onGoingRef = sharedRef
                        break
                    }
                }
            }
            if (onGoingRef != null) {
                return onGoingRef
            }
            // Second pass over refs of any type. No recordable ref gives null, exactly one gives
            // that ref, and two or more give the original so the caller can offer a choice.
            if (Checks.hasItems(sharedRefs)) {
                val scheduleRefs: MutableList<ContentData> = ArrayList()
                for (sharedRef in sharedRefs) {
                    val recording: ProgramData? = sharedRef.program
                    if (RecordingUtils.isRecordable(recording)) {
                        scheduleRefs.add((sharedRef))
                    }
                }
                return if (scheduleRefs.isEmpty())
                // no recordable shared ref found
                    null
                else (if (scheduleRefs.size == 1)
                    scheduleRefs[0]
                else probableSharedRef)
                // return the shared ref, as it might have guide data mapped to it
            }
            return null
        }

        /**
         * Check for blackout and return an observable
         */
        @JvmStatic
        fun checkBlackout(contentData: ContentData): Single<Boolean> {
            // Content that is not airing is never checked for blackout and never touches the EPG.
            if (!contentData.isAiring()) {
                return Single.just(
                    java.lang.Boolean.FALSE
                )
            }
            // The blackout program is the channel's current program, checked against the time
            // window of contentData.
            val program = AppManager.bootstrap!!.getEpgService().getCurrentProgram(contentData.channelId())
            if (AppUtils.isBlackoutCandidate(program)) {
                return RxBridge.toSingle(BlackoutChecker().check(program, contentData.startTime(), contentData.endTime()))
            }
            return Single.just(
                java.lang.Boolean.FALSE
            )
        }
    }

    /**
     * The subscription is dropped before the view is released, so a pending result cannot reach
     * it. Both fields are nulled, so a second call does nothing.
     */
    open fun release() {
        val subscription = rxOb
        if (subscription != null) {
            subscription.unsubscribe()
            rxOb = null
        }
        val handler = view
        if (handler != null) {
            handler.release()
            view = null
        }
    }

    fun deleteSeriesRecordings(deletionModel: SeriesEpisodeRecordingsModel, cb: RecordActionCallback?) {
        view!!.showDeletionProgress()
        val originalRequestSize = deletionModel.recordedEpisodes.size
        val seriesTitle = deletionModel.getSeriesTitle()
        val episodes = deletionModel.recordedEpisodes
        // The same Flag instance goes to every deletion request and to the result step, so the
        // result sees what the deletions set on it.
        val recordingDeletionSuccess = Flag()
        val episodeStream = Observable.from(episodes)
        val deleteRequest = DeletionFunc(recordingDeletionSuccess, 12)
        Completable.fromObservable(episodeStream.flatMapCompletable(deleteRequest))
            .andThen(Single.just(recordingDeletionSuccess))
            .observeOn(UiSchedulers.mainThread())
            .subscribe(
                DeletionResultAction(this, deletionModel, seriesTitle, originalRequestSize, cb),
                FailureAction(2, this, deletionModel, cb)
            )
    }

    /**
     * Handle click on the "Record" button while integrated with Client 2.0 SDK
     */
    fun recordNow(contentData: ContentData, cb: RecordActionCallback?) {
        val onSubscribe = RecordingManager.recordImmediately(contentData)
        val onResult = RecordResultAction(view!!, cb, 1)
        runRecordAction(
            contentData,
            onSubscribe,
            onResult,
            RetryAction(0, view!!),
            cb, 4
        )
    }

    /**
     * Returns the action code to be handled by [performRecordAction].
     */
    fun getRecordAction(
        contentData: ContentData
    ): Int {
        // Action 8 is only logged by performRecordAction, so recording does nothing while the flag
        // is off.
        if (!FeatureFlags.isRecordingEnabled()) {
            return 8
        }

        // ContentData.Type is matched by declaration order
        return when (contentData.type.ordinal) {
            3, 6 -> getRecordActionForStatus(contentData)

            // A series that is already recorded opens its options (6). Otherwise recordings are
            // fetched before deciding (9).
            5, 7 -> if (RecordingUtils.hasSeriesRecording(contentData.seriesId, null)) 6 else 9

            // An unresolvable shared ref falls back to series options when the series is already
            // recorded. A resolved ref that still carries shared assets, as when resolveSharedRef
            // returns the original, goes to action 7. A single resolved ref is judged by its own
            // status.
            8, 9 -> {
                val sharedRef = resolveSharedRef(contentData)
                if (sharedRef == null) {
                    if (RecordingUtils.hasSeriesRecording(contentData.seriesId, null)) 6 else 8
                } else if (Checks.hasItems(sharedRef.sharedRefAssets())) {
                    7
                } else {
                    getRecordActionForStatus(sharedRef)
                }
            }

            else -> 8
        }
    }

    fun getRecordActionForStatus(
        contentData: ContentData
    ): Int {
        // A series recording on this channel takes priority over any individual recording status.
        if (RecordingUtils.hasSeriesRecording(contentData.seriesId, contentData.channelId())) {
            return 6
        }

        var recording: Recording? = null
        if (contentData.type == ContentData.Type.INDIVIDUAL_RECORDING) {
            recording = RecordingManager.getRecording(contentData.itemId)
        } else if (contentData.type == ContentData.Type.PROGRAM) {
            recording = RecordingManager.getRecordingForProgram(contentData.itemId)
        }

        // Content with no known recording that is not recordable gets action 8.
        if (recording == null && !RecordingUtils.isRecordable(contentData.program)) {
            return 8
        }

        // if guide data exists, we can use the program ID to get the recording from REST API
        // otherwise we have to rely on the recording on the content data.
        var recordingStatus: String? = ""
        val program: ProgramData? = contentData.program
        // With guide data, the status comes only from the program lookup. If that finds nothing,
        // the status stays unmatched even when a recording was found above.
        if (program != null) {
            val fullRecording: Recording? = RecordingManager.getRecordingForProgram(program.id)
            if (fullRecording != null) {
                recordingStatus = fullRecording.recording_status
            }
        } else if (recording != null) {
            recordingStatus = recording.recording_status
        }

        val isProgramMovie = contentData.contentType === ContentData.ContentType.MOVIE
        val isAiring = contentData.isAiring()
        // A status that matches no branch, including none found, gives action 1.
        return when (recordingStatus) {
            "completed", "partial", "discontinuity" ->
                if (isProgramMovie) {
                    // In mode 3 a finished movie always gets action 4, even while airing.
                    if (mode != 3 && isAiring) 5 else 4
                } else if (isAiring) {
                    5
                } else {
                    6
                }

            "ongoing" -> if (isProgramMovie) 3 else 6

            "scheduled", "pending_recording_initiated" ->
                if (isProgramMovie) {
                    if (isAiring) 3 else 2
                } else {
                    6
                }

            "recording_completed_cancelled", "pending_recording_cancelled" -> if (isAiring) 5 else 1

            else -> 1
        }
    }


    /**
     * Asks the user to confirm deleting all the recordings of a series
     */
    fun confirmDeleteSeries(
        deletionModel: SeriesEpisodeRecordingsModel?,
        cb: RecordActionCallback?
    ) {
        val handler = view
        // Without a view or a model nothing is shown and cb is not called.
        if (handler == null || deletionModel == null) {
            return
        }
        val seriesRecordings = deletionModel.recordedEpisodes
        val deleteListener = SeriesDeleteListener(0, this, deletionModel, cb)

        if (AppUtils.isOffline()) {
            Dialogs.showOfflineAlert()
        } else {
            val recordedEpisodesCount = seriesRecordings.size
            // The episode list must not be empty: seriesRecordings[0] is read for the title and
            // throws on an empty list.
            val titleId =
                if (recordedEpisodesCount > 1) R.string.delete_all_recordings_alert_title_text else R.string.delete_all_recordings_alert_title_text_for_single_recording
            val titleMsg = handler.stringResolver.getStringReplaced(
                titleId,
                ImmutableMap.of(
                    "{EPISODE_COUNT}",
                    recordedEpisodesCount.toString(),
                    "{SERIES_TITLE}",
                    seriesRecordings[0].seriesTitle()
                )
            )

            val builder = AlertDialogFragment.Builder()
            builder.titleText = titleMsg
            builder.messageRes = R.string.delete_all_recordings_alert_message_text
            builder.setButtons(R.string.delete_all_button_text, -1, R.string.rec_alert_no)
            builder.cancelable = true
            builder.clickListener = androidx.media3.exoplayer.z_2(
                deleteListener, 0
            )
            builder.show()
        }
    }

    /**
     * Cancels the series recording if one exists, otherwise requests the recording
     *
     * @param data content data object
     * @param cb   callback to signal outcome of record action
     */
    fun startRecording(data: ContentData, cb: RecordActionCallback?) {
        // Movies never cancel a series. Other content that already has a series recording on this
        // channel is cancelled instead of scheduled.
        if (data.contentType != ContentData.ContentType.MOVIE && RecordingUtils.hasSeriesRecording(data.seriesId, data.channelId())) {
            cancelRecording(data, false, cb)
            return
        }

        val onSubscribe = RecordingManager.scheduleRecording(data)
        val onCancel = RetryAction(1, view!!)

        runRecordAction(data, onSubscribe, null, onCancel, cb, 2)
    }

    /** Schedules the recording of the content (see [startRecording]); the outcome goes to cb. */
    fun scheduleRecording(contentData: ContentData, cb: RecordActionCallback?) {
        startRecording(contentData, cb)
    }

    /**
     * Shows the padding dialog, prefilled with the post roll duration of the existing recording
     *
     * @param cb callback to signal outcome of record action
     */
    fun recordWithPadding(contentData: ContentData, cb: RecordActionCallback?) {
        val isScheduledNextSeries = RecordingUtils.hasSeriesRecording(contentData.seriesId, null)
        val isFutureSeries = RecordingUtils.hasSeriesRecording(contentData.seriesId, null)
        var seriesPostPadding = ""
        // The series recording's post roll is preferred. Otherwise the program's recording is
        // used, then the recording found through contentData.recording's program id.
        if (isFutureSeries) {
            val recording: SeriesRecording? = RecordingUtils.getSeriesRecording(contentData.seriesId)
            if (recording != null) {
                seriesPostPadding = recording.post_roll_duration
            }
        } else {
            val program: ProgramData? = contentData.program
            if (program != null) {
                val recording: Recording? = RecordingUtils.getRecordingByProgramId(program.id)
                if (recording != null) {
                    seriesPostPadding = recording.post_roll_duration
                }
            } else {
                val contentRecording: Recording? = contentData.recording
                if (contentRecording != null) {
                    val recording: Recording? = RecordingUtils.getRecordingByProgramId(contentRecording.program_id)
                    if (recording != null) {
                        seriesPostPadding = recording.post_roll_duration
                    }
                }
            }
        }
        val secPad: Int
        // Present text must be a plain integer or parseInt throws NumberFormatException. Missing
        // text gives 0. Both padding values get the same number, e.g. "120" gives (120, 120).
        secPad = if (Checks.hasText(seriesPostPadding)) {
            Integer.parseInt(seriesPostPadding)
        } else {
            0
        }
        val param = PaddingParams(secPad, secPad)

        view!!.showPaddingDialog(contentData, isScheduledNextSeries, param, PostRollDurationAction(contentData, cb, this))
    }

    fun handleRecordAction(
        contentData: ContentData,
        cb: RecordActionCallback?
    ) {
        val recordAction = getRecordAction(contentData)
        dispatchRecordAction(recordAction, contentData, cb)
    }

    /**
     * Dispatches in-depth handling of recording action based on action type.
     * No asynchronous request of content data is handled here
     */
    fun dispatchRecordAction(
        recordAction: Int, originalContentData: ContentData,
        cb: RecordActionCallback?
    ) {
        // Series options skip shared-ref resolution and the offline check.
        if (recordAction == 6) {
            performRecordAction(recordAction, originalContentData, cb)
            return
        }

        var contentData = originalContentData
        // Shared refs are resolved before the offline check, so an unresolvable one shows the
        // toast even when offline.
        if ("shared_ref" == originalContentData.assetType) { // shared recording, resolve this
            val resolved = resolveSharedRef(originalContentData)
            if (resolved == null) {
                // notify the user that we cannot handle this shared recording.
                val handler = view!!
                val message = handler.stringResolver.getString(R.string.cannot_record_content_message)
                ToastHelper.show(handler.context, message, ToastHelper.Duration.LONG)
                RecordingActionHandler.notifyNotHandled(cb)
                return
            }
            contentData = resolved
        }

        if (!AppUtils.isOffline()) { // good to perform action
            performRecordAction(recordAction, contentData, cb)
        } else {
            // Offline, cb gets (0, false) before the alert is shown.
            cb?.onRecordingStateChanged(0, false)
            Dialogs.showOfflineAlert()
        }
    }

    /**
     * Handles the error of a rest API request
     */
    fun handleRecordingError(
        throwable: Throwable, onSuccess: Action,
        onRetry: Action?
    ) {
        LogProvider.get().report("NET003DEBUG", "RecordingActionHandler.handleRecordingError: {}", throwable)
        val handler = view
        // With no view the error is only logged; no alert is shown and no action runs.
        if (handler != null) {
            handler.hideProgress()
            RecordingErrorHandler(
                throwable,
                onSuccess,
                onRetry,
                view!!.stringResolver
            ).handleError()
        }
    }

    /**
     * Handle click on the "Cancel" buttons, including the subscription button
     */
    fun toggleRecording(contentData: ContentData, cb: RecordActionCallback?) {
        if (contentData.contentType != ContentData.ContentType.MOVIE && RecordingUtils.hasSeriesRecording(
                contentData.seriesId,
                contentData.channelId()
            )
        ) {
            cancelRecording(contentData, true, cb)
            return
        }
        recordEpisode(contentData, cb)
    }

    fun cancelRecording(
        data: ContentData,
        isProgram: Boolean,
        cb: RecordActionCallback?
    ) {
        val channelNames = Checks.toText(RecordingUtils.getSeriesChannelNames(data.seriesId))
        val onSubscribe = RecordingManager.cancelSeriesRecording(data.seriesId)
        val onCancelResult: Handler<Action>
        onCancelResult = if (isProgram) {
            CancelConfirmation(5)
        } else {
            EpgCancelResult(8)
        }

        val onRetry = SeriesCancelRetryAction(0, view!!, data, channelNames)
        runRecordAction(
            data,
            onSubscribe,
            onCancelResult,
            onRetry,
            cb, 6
        )
    }

    /**
     * The main method for performing different types of recording action in different places
     *
     * @param contentData       main or updated ContentData object.
     * @param onSubscribe       Completable that performs the proper record action
     * @param onResult          receives the pending action if given, instead of subscribing here
     * @param onRetry           callback when user selects "retry" in an alert dialog
     * @param localRecordAction record action which should correspond to the onSubscribe query
     */
    fun runRecordAction(
        contentData: ContentData,
        onSubscribe: Completable,
        onResult: Handler<Action>?,
        onRetry: Action,
        cb: RecordActionCallback?,
        localRecordAction: Int
    ) {
        // Content with no program, recording or series recording is accepted only for CHANNEL and
        // SERIES. Any other type is logged and dropped without calling cb.
        if (contentData.program == null && contentData.recording == null && contentData.seriesRecording == null) {
            val type = contentData.type
            if (type != ContentData.Type.CHANNEL &&
                type != ContentData.Type.SERIES
            ) {
                LogProvider.get().message(
                    "k0", "Tried to handle recording action for non-recording ContentData"
                )
                return
            }
        }

        // With onResult, the request is handed over as a pending action;
        // otherwise it is subscribed here.
        if (onResult != null) {
            // The handler decides when the request runs. In the else branch onResult is always
            // null, so subscribeRecordAction gets null here.
            onResult.call(
                DeferredRecordingAction(
                    localRecordAction,
                    contentData,
                    cb,
                    this,
                    onSubscribe,
                    onRetry,
                    onResult
                )
            )
        } else {
            subscribeRecordAction(contentData, onSubscribe, onResult, onRetry, cb, localRecordAction)
        }
    }

    /**
     * Helper method to subscribe calls defined in runRecordAction()
     */
    fun subscribeRecordAction(
        contentData: ContentData,
        onSubscribe: Completable,
        onResult: Handler<Action>?,
        onRetry: Action,
        cb: RecordActionCallback?,
        localRecordAction: Int
    ) {
        // The screen stays blocked until the success or error action handles the result.
        view!!.showProgress() // block screen till request finishes
        // unsubscribe any current subscription, before issuing a new one
        val subscription = rxOb
        // Only one request is tracked, so a new one cancels any earlier one still in flight and
        // its callbacks never fire.
        if (subscription != null) subscription.unsubscribe()
        val wrappedOnResult = RecordingCompleteAction(
            this,
            onRetry,
            cb,
            localRecordAction
        )
        val wrappedOnError = RecordingErrorHandler2(
            localRecordAction,
            contentData,
            cb,
            this,
            onSubscribe,
            onRetry,
            onResult
        )

        // Results arrive on the main thread. Keeping the subscription in rxOb lets release() and
        // the next request cancel it.
        rxOb = onSubscribe
            .observeOn(UiSchedulers.mainThread())
            .subscribe(wrappedOnResult, wrappedOnError)
    }

    /**
     * User requested to record a program
     */
    fun recordItem(contentData: ContentData, cb: RecordActionCallback?) {
        // Without a view the request is not made and cb is not called.
        if (view == null) return

        val onObservable = RecordingManager.recordProgram(contentData)
        val onCancel = ItemRecordedAction(view!!, contentData.isUpcoming())
        runRecordAction(contentData, onObservable, null, onCancel, cb, 1)
    }

    /**
     * Records a movie directly; for other content shows a dialog for the user to choose "All" or "Episode".
     *
     * @param contentData       main or updated ContentData object.
     * @param cb callback to signal outcome of record action
     */
    fun showRecordDialog(contentData: ContentData, cb: RecordActionCallback?) {
        // Without a view no dialog is shown and cb is not called.
        val handler = view ?: return

        if (ContentData.ContentType.MOVIE == contentData.contentType) {
            // Movie recording doesn't require dialog
            val onSubscribe = RecordingManager.recordProgram(contentData)
            val onCancel = MovieRecordedAction(view!!, contentData.isUpcoming())
            runRecordAction(
                contentData,
                onSubscribe,
                null,
                onCancel,
                cb, 1
            )
        } else {
            // Show dialog for user to pick condition
            val readyToRecord = PresenterCallback(1, this, contentData, cb)

            val onCancel = RecordFollowUpAction(
                this,
                contentData,
                cb,
                2
            )

            val msgId =
                if (contentData.isUpcoming()) R.string.manage_recording_upcoming_episode_recording_set_alert_message else R.string.manage_recording_live_episode_recording_set_alert_message
            val msg = handler.stringResolver.getStringReplaced(
                msgId, ImmutableMap.singletonOf(
                    "{SERIES_TITLE}",
                    contentData.seriesTitle()
                )
            )

            val builder = AlertDialogFragment.Builder()
            builder.titleRes = R.string.manage_recording_episode_recording_set_alert_title
            builder.messageText = msg
            builder.setButtons(
                R.string.manage_recording_recording_set_alert_all,
                -1,
                R.string.manage_recording_recording_set_alert_episode
            )
            builder.cancelable = true
            // Dismissing the dialog hands over the same readyToRecord instance that the click
            // listener gets.
            builder.cancelListener = DialogCancelListener(readyToRecord)
            builder.clickListener = DialogClickListener(
                1,
                onCancel,
                readyToRecord
            )
            builder.show()
        }
    }

    /**
     * User pressed the "Record" button. Content that can be recorded directly is checked for blackout first,
     * otherwise the recording prompt is shown unless mode is 6.
     *
     * @param contentData  content data object
     * @param cb callback to signal outcome of record action
     */
    fun recordIfAllowed(contentData: ContentData, cb: RecordActionCallback?) {
        // Blackout is checked on the io scheduler and handled on the main thread. In mode 6
        // content that cannot be recorded directly gets no prompt and cb is not called.
        if (RecordEligibility.canRecordDirectly(contentData)) {
            checkBlackout(contentData).map(
                BlackoutFilter(18)
            )
                .subscribeOn(Schedulers.io()).observeOn(UiSchedulers.mainThread())
                .subscribe(
                    BlackoutSuccessAction(
                        3,
                        this,
                        cb,
                        contentData
                    ),
                    BlackoutResultAction(
                        contentData,
                        cb,
                        this
                    )
                )
        } else if (mode != 6) {
            val handler = view!!
            Dialogs.showRecordPrompt(
                contentData,
                handler.context,
                PromptCallback(10, handler, cb)
            )
        }
    }

    fun recordAfterFetch(contentData: ContentData, cb: RecordActionCallback?) {
        // Recordings are fetched first so the follow-up action sees the current state.
        RecordingManager.fetchRecordings().toCompletable()
            .subscribeOn(Schedulers.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe(
                RecordFollowUpAction(this, contentData, cb, 0), FailureAction(
                    1,
                    this,
                    contentData,
                    cb
                )
            )
    }


    /**
     * Handles a click on the "record" button of an epg item (EPG/details)
     *
     * @param contentData  content data object
     * @param cb callback to signal outcome of record action
     */
    fun recordEpisode(contentData: ContentData, cb: RecordActionCallback?) {
        val onSubscribe = RecordingManager.scheduleRecording(contentData)
        val onResult = RecordResultAction(view!!, cb, 0)
        runRecordAction(
            contentData,
            onSubscribe,
            onResult,
            EpisodeRetryAction(view!!, 0),
            cb, 2
        )
    }

    /**
     * Ensures that the recording quota will allow the recording to happen.
     *
     * @return true if OK
     */
    fun ensureRecordingQuota(contentData: ContentData, cb: RecordActionCallback?): Boolean {
        // quota states are matched by declaration order
        val quotaOrdinal = RecordingManager.quotaState.ordinal
        // Quota states other than ordinals 1 and 2 disable the feature, and ordinal 2 passes with
        // no check. Only ordinal 1 reaches the when below, unless quotaState changes between the
        // two reads.
        if (quotaOrdinal != 1) {
            if (quotaOrdinal != 2) {
                view!!.showFeatureDisabled(cb)
                return false
            }
            return true
        }

        val canRecord = when (RecordingManager.quotaState.ordinal) {
            0 -> false

            1 -> if (contentData.type != ContentData.Type.SERIES) {
                // check the minutes quota for a single item
                val recordingUsageSummary: RecordingUsageSummary = RecordingManager.getUsageSummary()
                // a live program is charged from now on
                val start = if (contentData.isAiring()) Clock.nowSeconds() else contentData.startTime()
                // Times are in seconds, the same unit as Clock.nowSeconds(). For example, end 7200
                // and start 3000 give 4200 / 60 = 70 minutes; a remainder under a minute is
                // dropped.
                val chargeMinutes = (contentData.endTime() - start) / 60
                // The comparison is inclusive, so exactly enough minutes left still allows the
                // recording.
                recordingUsageSummary.time_available >= chargeMinutes
            } else {
                true
            }

            2 -> true

            else -> throw NoWhenBranchMatchedException()
        }

        if (canRecord) {
            return true
        }
        // handle error
        view!!.showQuotaExceeded(QuotaRetryAction(this, contentData, cb, 2), cb)
        return false
    }

    open fun showRecordingOptions(
        seriesContent: ContentData,
        cb: RecordActionCallback?
    ) {
        view!!.showSeriesOptions(seriesContent, cb)
    }

    /**
     * Performs the action code returned by [getRecordAction].
     */
    open fun performRecordAction(
        recordAction: Int,
        contentData: ContentData,
        cb: RecordActionCallback?
    ) {
        when (recordAction) {
            1 -> recordIfAllowed(contentData, cb)

            2 -> {
                val onSubscribe = RecordingManager.scheduleRecording(contentData)
                runRecordAction(contentData, onSubscribe, null, RetryAction(1, view!!), cb, 2)
            }

            3 -> recordEpisode(contentData, cb)

            4 -> recordNow(contentData, cb)

            5 -> {
                // Action 5 refreshes the recordings. cb goes to the result handler rather than to
                // runRecordAction.
                val onSubscribe = RecordingManager.fetchRecordings().toCompletable()
                runRecordAction(
                    contentData,
                    onSubscribe,
                    RecordResultAction(view!!, cb, 2),
                    RecordFollowUpAction(this, contentData, cb, 1),
                    null, 1
                )
            }

            6 -> showRecordingOptions(contentData, cb)

            7 -> {
                val recordableRefs: MutableList<ContentData> = ArrayList()
                for (sharedRef in contentData.sharedRefAssets()) {
                    if (RecordingUtils.isRecordable(sharedRef.program) && RecordEligibility.canRecordDirectly(sharedRef)) {
                        recordableRefs.add(sharedRef)
                    }
                }
                // A single recordable ref is handled directly unless the picker is enabled.
                // handleRecordAction then works out the action again for that ref.
                if (!AppUtils.isSharedRefPickerEnabled() && recordableRefs.size == 1) {
                    handleRecordAction(recordableRefs[0], cb)
                } else {
                    // With several refs, or with the picker enabled, blackout is checked before
                    // the result action runs; errors are only logged.
                    checkBlackout(contentData).map(BlackoutMapper(22)).subscribeOn(Schedulers.io()).observeOn(UiSchedulers.mainThread())
                        .subscribe(BlackoutResultAction(0, this, cb, contentData), ErrorLogger(6))
                }
            }

            // Action 8 is only logged and cb is not called.
            8 -> LogProvider.get().message(
                "k0", "Tried to handle recording action for non-recording ContentData"
            )

            9 -> recordAfterFetch(contentData, cb)

            else -> {}
        }
    }

    /**
     * Loads the series recording options for the user to choose from.
     *
     * @param contentData The ContentData object for this item
     * @param cb The callback to invoke if this action goes through
     */
    fun openSeriesOptions(contentData: ContentData, cb: RecordActionCallback?) {
        view!!.showProgress()
        val model = SeriesRecordingModel(
            contentData,
            SeriesRecordingOptionsFactory(
                AppManager.dependencies
            )
        )
        model
            .load()
            .subscribeOn(Schedulers.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe(
                PresenterCallback(
                    2,
                    this,
                    model,
                    cb
                ),
                SeriesOptionsFailure(
                    0,
                    this,
                    cb,
                    contentData
                )
            )
    }

    /**
     * A mutable holder, so several request objects can share one result value.
     */
    class Flag {
        @JvmField
        var value = false

        /** Set when one of the requests sharing this flag failed. */
        @JvmField
        var hasError = false
    }
}
