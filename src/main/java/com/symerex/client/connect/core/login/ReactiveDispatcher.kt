/*
 * Packs many small callbacks into one class: dispatchType picks the branch, and primary and
 * secondary carry the two captured objects that each branch casts back to the concrete types it
 * needs. One instance can act as an RxJava Consumer, a Mapper, an alert button callback and an
 * action callback. Each interface method switches on dispatchType by itself, so the same number
 * means different work in apply, call, accept and onButton. Whoever builds an instance must pair
 * dispatchType with the argument types that branch expects, or a cast fails at run time with
 * ClassCastException.
 */
package com.symerex.client.connect.core.login

import actions.ActionCallback
import alert.AlertModel
import android.net.Uri
import androidx.media3.exoplayer.z_2
import callback.LinkAccountCallback
import app.playback.checks.PlaybackCheck
import checks.RetryAction
import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.epg.EpgCallbackAdapter
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_CLASS
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.mobile.login.LoginFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.MediaResumer
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.connect.tv.playback.PlaybackHeaderViewBinder
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.rest.RestUtil
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import conditions.PlaybackCondition
import alert.ErrorAlert
import eas.EasAlertAction
import eas.EasAlertListener
import errors.AuthErrorMessageGenerator
import diagnostics.DiagnosticCodeBuilder
import functions.Mapper
import interop.RxInterop
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.operators.completable.CompletableResumeNext
import io.reactivex.rxjava3.core.Completable
import kotlin.Pair
import mediaurl.MediaSourceRegistry
import app.media.url.MediaUrlResolver
import playrequest.PlaybackRequest
import retrofit2.HttpException
import rxutil.LifecycleAction

class ReactiveDispatcher(
    val dispatchType: Int,
    val primary: Any?,
    val secondary: Any?
) : AlertModel.ButtonCallback, ActionCallback, Mapper, io.reactivex.rxjava3.functions.Consumer<Any?> {

    override fun apply(p1: Any?): Any? {
        when (dispatchType) {
            0 -> {
                // Polls the EAS alerts once and swallows any failure
                val listener = primary as EasAlertListener
                val alertKey = secondary as String
                // The poll counter is used only in the log line below and does not change what is
                // fetched.
                val iteration = p1 as Long
                Logger2.getInstance().info("EASAlertListener", "poll iteration {}", iteration)
                val alerts = RxInterop.toV3(listener.alertApi.getAlerts(alertKey))
                val mapped = alerts.doOnSuccess(ClearFieldsDismissListener(alertKey, 1))
                val observable = mapped.doOnEvent(z_2(listener, 6)).toObservable()
                val emptyAction = Functions.EMPTY_ACTION
                // doOnLifecycle runs its first argument on subscribe and its second on dispose.
                // Here EasAlertAction fires each time this poll is subscribed, and the next line
                // adds LifecycleAction(1) as the dispose hook.
                val withSubscribe = observable.doOnLifecycle(EasAlertAction(alertKey, 0, listener), emptyAction)
                // concatMapCompletable, called on the return below, handles emitted lists one at a
                // time and waits for each onAlerts Completable to finish before taking the next
                // list.
                val withDispose = withSubscribe.doOnLifecycle(Functions.emptyConsumer(), LifecycleAction(1))
                // The alerts of the poll go to the listener, which handles the newest one not yet handled.
                return withDispose.concatMapCompletable { listener.onAlerts(it as List<Alert>) }.onErrorResumeNext(EpgCallbackAdapter(0) as io.reactivex.rxjava3.functions.Function<Throwable, io.reactivex.rxjava3.core.CompletableSource>)
            }
            // Used as an error mapper, so p1 is the Throwable from the upstream that failed.
            1 -> {
                val registry = primary as MediaSourceRegistry
                val mediaClass = secondary as MEDIA_CLASS
                val error = p1 as Throwable
                // The original error is re-emitted only when nothing is registered under
                // mediaClass.toString(). A registered source turns the failure into a completion instead.
                return if (registry.find(mediaClass.toString()) != null)
                    Completable.complete()
                else
                    Completable.error(error)
            }
            else -> {
                val check = primary as PlaybackCheck
                val condition = secondary as PlaybackCondition
                val passed = p1 as Boolean
                // There are three outcomes. A passed check completes. A failed check retries
                // through condition.retry() followed by RetryAction(condition, 0), but only when
                // the check allows retries and the condition is retryable; isRetryable is not
                // called when retryAllowed is false. Otherwise the check fails with a
                // PlaybackException built from condition.failure(). For example, passed=false with
                // retryAllowed=false always errors.
                return if (passed)
                    Completable.complete()
                else if (check.retryAllowed && condition.isRetryable())
                    condition.retry().then(RetryAction(condition, 0))
                else
                    Completable.error(PlaybackException(condition.failure()))
            }
        }
    }

    /** The start of a playback check in a startup chain (2): logged with the check's name. */
    override fun accept(p1: Any?) {
        // Only type 2 is handled here, and every other type is forwarded to call(), so Consumer
        // use of those types runs the branches of call below.
        when (dispatchType) {
            2 -> {
                val check = secondary as app.playback.checks.PlaybackCheck
                // primary is the StartupChain, and it is read here only for its refresh flag in
                // the log.
                Logger2.getInstance().debug("PLAYBACKSEQUENCE", "{} started (refresh {})", check.javaClass.simpleName, (primary as app.launch.StartupChain).refresh)
            }
            else -> call(p1)
        }
    }

    override fun call(p1: Any?) {
        when (dispatchType) {
            0 -> {
                val fragment = primary as MobilePlaybackFragment
                val recording = secondary as Recording
                // A null pair means no program was found for the recording, so the fragment is
                // told the program is unavailable and playback never starts.
                val pair = p1 as Pair<*, *>?
                if (pair == null) {
                    fragment.onProgramUnavailable()
                } else {
                    val data = pair.first as ProgramData
                    val recording1 = pair.second as Recording
                    val recordingWindow = RecordingUtils.timeWindow(recording)
                    val otherWindow = RecordingUtils.timeWindow(recording1)
                    // The offset is the end of this recording's window minus the start of the
                    // paired recording's window, floored at 0. For example, an end of 5000 and a
                    // start of 2000 give 3000, while an end of 1000 and a start of 2000 give 0
                    // rather than a negative offset.
                    val max = Math.max(0L, recordingWindow.end - otherWindow.start)
                    val request = PlaybackRequest(ContentDataMapper.fromProgramData(data))
                    request.offset = max
                    request.startOver = true
                    request.autoPlay = true
                    val configuration = fragment.playbackConfiguration
                    // If the URL cannot be resolved, the error is logged and the branch returns
                    // before touching fragment state, so startOverActive keeps its previous value.
                    val uri: Uri = try {
                        MediaUrlResolver.resolve(request)
                    } catch (e: IllegalArgumentException) {
                        Logger2.getInstance()
                            .error("MobilePlaybackFragment", "exception in getting uri to startPlayback: {}", e)
                        return
                    }
                    // startOver is set to true a few lines above, so this always marks start-over
                    // as active before startPlayback is called.
                    if (request.startOver) {
                        fragment.startOverActive = true
                    }
                    fragment.startPlayback(uri, configuration)
                }
            }
            1 -> {
                val resumer = primary as MediaResumer
                val data = secondary as ContentData
                // Logs a fixed message in place of the actual error, then closes playback with a
                // new PlaybackHelper.
                Logger2.getInstance().error(
                    "c",
                    "Media resume: Error when fetch recording data for content {}, error: {}",
                    data.contentId,
                    "Error to fetch recording data"
                )
                PlaybackHelper(resumer.host, resumer.navigator).close(false)
            }
            2 -> {
                val resumer = primary as MediaResumer
                val model = secondary as UserExperienceModel
                val data = p1 as ProgramData
                // A program whose id has no text cannot be resumed, so playback is closed the same
                // way as after the fetch error in type 1.
                if (StringUtils.hasText(data.id)) {
                    resumer.resume(ContentDataMapper.fromProgramData(data), model)
                } else {
                    PlaybackHelper(resumer.host, resumer.navigator).close(false)
                }
            }
            3 -> {
                val binder = primary as PlaybackHeaderViewBinder
                val type = secondary as MEDIA_TYPE
                val error = p1 as Throwable
                // Only logs through the binder's own logger, and the header is left as it is.
                binder.logger.error("PlaybackHeaderViewBinder", "Cannot fetch program data for type {} {}", type, error)
            }
            else -> {
                val host = primary as PlaybackHost
                val navigator = secondary as MenuNavigator
                val error = p1 as Throwable
                (host as TvController).hideProgress()
                val errorHandler = app.playback2.PlaybackResolutionPresenter(navigator)
                // Resolver failures get a resolver-specific error built from their code and
                // detail, and all other errors fall through to the generic alert below.
                if (error is PlaybackResolverException) {
                    Logger2.getInstance().debug(
                        "NET003DEBUG",
                        "TVPlaybackFlowController PlaybackResolverException: {}, {}",
                        error.errorCode(),
                        error.errorDetail()
                    )
                    // The context comes from the presenter's owner, cast to ChannelItem.
                    errorHandler.showResolverError(
                        (errorHandler.owner as ChannelItem).context,
                        error.errorCode(),
                        error.errorDetail()
                    )
                } else {
                    if (error is HttpException) {
                        Logger2.getInstance().error("e", "got http error code {}, failing close", error.code())
                    } else {
                        Logger2.getInstance().error("e", "Playback Resolution failed with error: $error")
                    }
                    // If RestUtil finds no diagnostic code, the alert gets an empty code.
                    // Otherwise the code is a NET-prefixed one built from that value with the
                    // error attached as its cause.
                    val diagnosticCode = RestUtil.diagnosticCode(error)
                    val code: String = if (diagnosticCode == null) {
                        ""
                    } else {
                        val codeBuilder = DiagnosticCodeBuilder("NET")
                        codeBuilder.code = diagnosticCode
                        codeBuilder.withCause(error)
                        codeBuilder.build()
                    }
                    val alertBuilder = ErrorAlert.Builder("Failed to load ContentData with error: $error")
                    alertBuilder.setDiagnosticCode(code)
                    alertBuilder.closeOnDismiss = true
                    alertBuilder.show()
                }
            }
        }
    }

    /**
     * Button presses go to static handlers. Type 0 goes to LoginController's link dialog with the
     * LinkAccountCallback, and every other type goes to LoginFragment's error dialog with the
     * message generator; each handler receives the pressed value p1.
     */
    override fun onButton(p1: Int) {
        when (dispatchType) {
            0 -> LoginController.onLinkDialogButton(primary as LoginController, secondary as LinkAccountCallback, p1)
            else -> LoginFragment.onErrorDialogButton(primary as LoginFragment, secondary as AuthErrorMessageGenerator, p1)
        }
    }
}
