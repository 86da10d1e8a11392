/*
 * Gathers static helpers used around playback. They turn playback failures into localized text and
 * alert dialogs, choose a streaming transport and player type from client configuration, and
 * decide whether catch-up, start-over, time-shift resume or mute-based alert handling apply. Most
 * helpers read global state rather than parameters: the dependency container from AppManager, the
 * client configuration from AppServices and the current session from AppSettingsHolder. Error
 * display starts in showPlaybackError, which picks an alert style by error code and fills its text
 * through getPlaybackErrorMessage. Start-over checks go through isStartOverAvailable into
 * getLiveStartTime, which falls back to the current time when the live engine gives no usable
 * value.
 */
package app.media.url

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import alert.AlertBuilderFactory
import alert.ErrorAlert
import analytics.Analytics
import app.core.AppComponent
import app.dispatch2.DispatchRunnable
import mediasession.PlaybackSession as MediaSessionController
import dialog.BaseAlert
import diagnostics.DiagnosticCodeBuilder as ErrorEventBuilder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.media.authorization.PlaybackException
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.mediaengine.PlayerType
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import com.summitbroadband.tv.platform.R

/**
 * This is a program utility class that handles UI based functions
 */
object ProgramUtils {

    const val DEFAULT_VALUE = 0

    /** Id passed where no program id is known. */
    const val DEFAULT_ID = 0

    /**
     * Returns display text for a playback failure. Only a PlaybackException with a non-null
     * context gets a dictionary lookup keyed by its errorCode. Any other throwable, and any code
     * not listed, yields the throwable's own message, or an empty string when that is null. For
     * example, a PlaybackException with code 9 returns the insufficient_network_error string,
     * while code 19 returns the exception's errorMessage unchanged.
     */
    @JvmStatic
    fun getPlaybackErrorMessage(context: Context?, t: Throwable): String {

        if (context == null || t !is PlaybackException) {
            return t.message ?: ""
        }
        val errorCode = t.errorCode
        // Requires AppManager.dependencies to be an AppComponent, because the cast is not checked
        // against any other type.
        val dependencies = AppManager.dependencies as AppComponent
        val languageManager = dependencies.dictionary

        // Special error handling
        if (errorCode == 2) {
            return languageManager.getString(R.string.purchase_alert_message)
        } else if (errorCode == 19) {

            return t.errorMessage
        } else if (errorCode == 7) {

            return languageManager.getString(R.string.alert_blackout_message)
        } else if (errorCode == 8) {

            return languageManager.getString(R.string.toast_playbackmanager_still_initializing)

        } else if (errorCode == 9) {

            return languageManager.getString(R.string.insufficient_network_error)

        } else if (errorCode == 15) {

            val enableOOH: Boolean
            
            // When not out of home, the client config flag enable_play_recordings_ooh chooses
            // between the two texts. When out of home, the out_of_home_alert_message text is used
            // without reading the flag. Analytics is told about the preference only if its tracker
            // is enabled.
            if (!ContentUtil.isOutOfHome()) {
                if (Analytics.Tracker.isEnabled()) {
                    Analytics.trackMessage(R.string.pref_enable_play_recordings_ooh)
                }
                enableOOH = AppServices.getClientConfig().getBoolean("enable_play_recordings_ooh")
            } else {
                enableOOH = true
            }

            return if (enableOOH) languageManager.getString(R.string.out_of_home_alert_message) else languageManager.getString(
                R.string.out_of_home_alert_recordings_disable_message
            )

        } else if (errorCode == 16) {
            return languageManager.getString(R.string.localpvr_media_unavailable)
        } else if (errorCode == 17) {
            return languageManager.getString(R.string.disaster_recovery_play)
        } else {
            return t.message ?: ""
        }

    }

    /**
     * Uses the media engine's live start time only when the session plays LIVE media and the
     * engine reports a positive value. Otherwise the -1 marker triggers a fallback of
     * TimeUtil.getCurrentTime() minus 30. For example, an engine value of 0 is treated like a
     * missing engine and also yields the current time minus 30.
     */
    @JvmStatic
    fun getLiveStartTime(sessionManager: MediaSessionController?): Long {
        var liveStartTime: Long = -1

        val playbackController = sessionManager?.player
        val mediaSession = sessionManager?.currentSession

        if (playbackController != null && mediaSession != null && mediaSession.mediaType === MediaConstants.MEDIA_TYPE.LIVE) {
            val mediaEngine = playbackController.engine
            if (mediaEngine != null) {
                liveStartTime = mediaEngine.liveStartTime
                // Zero or negative engine times are turned into the -1 marker, so the single
                // fallback check below covers them along with the null cases.
                if (liveStartTime <= 0) {
                    liveStartTime = -1
                }
            }
        }

        if (liveStartTime == (-1).toLong()) {
            liveStartTime = TimeUtil.getCurrentTime() - 30
        }

        return liveStartTime

    }

    /**
     * Maps LIVE, VOD and RECORDING each to its own client-config key and returns the transport
     * stored there. A null or any other media type skips configuration entirely and returns DASH
     * directly.
     */
    @JvmStatic
    fun getTransportKey(type: MediaConstants.MEDIA_TYPE?): String? {
        if (type === MediaConstants.MEDIA_TYPE.LIVE) {
            return getTransportOverride("tv_transport_v2")
        } else if (type === MediaConstants.MEDIA_TYPE.VOD) {
            return getTransportOverride("vod_transport_v2")
        } else if (type === MediaConstants.MEDIA_TYPE.RECORDING) {
            return getTransportOverride("recording_transport_v2")
        }
        return "DASH"
    }

    /**
     * Comparison ignores case, so "hls5" and "Hls5" both select HLS_EXO. A null or unknown value
     * is logged and falls back to DASH_EXO, the same player an explicit "DASH" gets.
     */
    @JvmStatic
    fun getPlayerType2(`val`: String?): PlayerType {
        if ("HLS5".equals(`val`, ignoreCase = true)) {
            return PlayerType.HLS_EXO
        } else if ("DASH".equals(`val`, ignoreCase = true)) {
            return PlayerType.DASH_EXO
        } else {
            Logger2.getInstance()
                .logMessage("i", "getPlayerType(), Unrecognized media transport type! Defaulting to DASH_EXO player")
            return PlayerType.DASH_EXO
        }
    }

    /**
     * Records an analytics message on each call, then reads the key from client configuration. A
     * value that StringUtils.hasText rejects is replaced by "DASH", so a missing key gives the
     * same result as an explicit DASH setting.
     */
    @JvmStatic
    fun getTransportOverride(key: String): String? {
        Analytics.trackMessage(R.string.pref_transport_enable_overrides)
        val ret: Boolean? = true
        // Overrides are always enabled, so this branch is never taken
        if (ret == null) {
            Analytics.trackMessage(R.string.pref_transport_enable_overrides)
            val `val`: String?
            if (ret == null) {
                Analytics.logError(R.string.pref_transport_support_key)
                `val` = null
            } else {
                `val` = ""
            }
            return `val`
        }

        //Return value from ClientConfig, or default "DASH" if not found
        val clientConfig = AppServices.getClientConfig()
        var transport: String? = clientConfig.getString(key)

        if (!StringUtils.hasText(transport)) {
            transport = "DASH"
        }
        return transport
    }

    /**
     * Chooses title and message from the error code converted to Int. Code 409 gets the same-IP
     * texts, 412 and 2000 share the resource-limit texts, and every other code gets the generic
     * media error texts. The builder is returned without being shown, so callers can adjust or
     * display it. Its action is NONE and its source is the given string.
     */
    @JvmStatic
    fun buildMediaErrorAlert(errorCode: Long, source: String, silent: Boolean): ErrorAlert.ErrorAlertBuilder {
        val dependencies = AppManager.dependencies as AppComponent
        val languageManager = dependencies.dictionary

        val title: String
        val message: String

        when (errorCode.toInt()) {
            409 -> {
                title = languageManager.getString(R.string.same_ip_error_title)
                message = languageManager.getString(R.string.same_ip_error_message)
            }

            412, 2000 -> {
                title = languageManager.getString(R.string.media_err_stream_manager_resource_limit_title)
                message = languageManager.getString(R.string.media_err_stream_manager_resource_limit_message)
            }

            else -> {
                title = languageManager.getString(R.string.media_error_title)
                message = languageManager.getString(R.string.media_error_message)
            }
        }

        // The silent flag only suppresses the error log entry; the returned builder is identical
        // either way.
        if (!silent) {
            val log_message = "Title" + title + ", message: " + message
            Logger2.getInstance().error(ErrorEvent(errorCode.toString(), log_message, "Media Error"))
        }

        val errorAlertBuilder = ErrorAlert.ErrorAlertBuilder(ErrorType.MEDIA_ERROR)
        errorAlertBuilder.title = title
        errorAlertBuilder.message = message
        errorAlertBuilder.setSource(source)
        errorAlertBuilder.action = "NONE"

        return errorAlertBuilder
    }

    /**
     * Reads the global playback session on every access, so it reflects whatever session is
     * current. With no session it returns false.
     */
    @JvmStatic
    val isLivePlaying: Boolean
        get() {
            val session = AppSettingsHolder.getInstance().playbackSession
            return session != null && session.mediaType === MediaConstants.MEDIA_TYPE.LIVE
        }

    /**
     * Content without program data is never catch-up. Otherwise a restriction found by
     * ConnectUtils in the bootstrap override for the content id blocks the result. When there is
     * no restriction, either the catch-up flag or an enabled start-over with an open window is
     * enough to return true.
     */
    @JvmStatic
    fun isCatchupAvailable(contentData: ContentData, sessionManager: MediaSessionController?): Boolean {
        val programData = contentData.programData ?: return false

        val isCatchup = programData.is_catchup_enabled
        // Because of short-circuiting, the window check and its configuration read run only when
        // the program enables start-over.
        val isStartOverEnabled = programData.is_startover_enabled && isStartOverAvailable(programData, sessionManager)

        val contentId = contentData.contentId
        val isGeoRestricted = ConnectUtils.isRestricted(AppManager.bootstrap.config.getOverride(contentId))

        return !isGeoRestricted && (isCatchup || isStartOverEnabled)
    }

    /**
     * The window ends at start_time plus duration times the startover_availability_multiplier
     * config value, truncated to Long. It stays open while that end is later than
     * getLiveStartTime. For example, start_time 1000, duration 600 and multiplier 1.5 give 1900. A
     * live start time of 1800 is therefore inside the window, while 1900 is not. A null program
     * always returns false.
     */
    @JvmStatic
    fun isStartOverAvailable(programData: ProgramData?, sessionManager: MediaSessionController?): Boolean {
        if (programData != null) {
            val clientConfig = AppServices.getClientConfig()
            // ensureLoaded runs before the values map is read. The multiplier entry must hold a
            // Double for the cast on the next line to succeed.
            clientConfig.ensureLoaded()
            val availabilityMultiplier = clientConfig.values["startover_availability_multiplier"] as Double
            val availability = (programData.duration * availabilityMultiplier + programData.start_time).toLong()
            val startTime = ProgramUtils.getLiveStartTime(sessionManager)

            return availability > startTime
        }

        return false
    }

    /**
     * Shows an alert that matches the failure. A SimpleException builds its alert directly from
     * the exception. A PlaybackException picks the alert kind, title, event category and event
     * code by its errorCode, and takes its message from getPlaybackErrorMessage. Any other
     * PlaybackException code, and throwables of any other type, are only logged.
     */
    @JvmStatic
    fun showPlaybackError(activity: Activity, e: Throwable) {
        val tag = "media_error"

        Logger2.getInstance().log("i", e.message)
        if (e is SimpleException) {
            Logger2.getInstance().debug("NET003DEBUG", "showMediaAlert error: {}, network connected: {}", e, NetworkUtil.isConnected(activity))
            ErrorAlert.ErrorAlertBuilder(e).show()
        } else if (e is PlaybackException) {
            when (e.errorCode) {
                1 -> {
                    // When the feature flag is on and the client settings report a restriction,
                    // the alert is skipped entirely.
                    if (FeatureFlags.isEnabled()) {
                        val clientInfo = (AppManager.dependencies as AppComponent).clientSettings
                        if (clientInfo.isRestricted()) {
                            return
                        }
                    }
                    val errorAlert = ErrorAlert.ErrorAlertBuilder(ErrorType.MEDIA_ERROR)
                    errorAlert.title = tag.uppercase()
                    errorAlert.message = ProgramUtils.getPlaybackErrorMessage(activity, e)

                    // This branch tags its event AUTH with code 13, while the other
                    // PlaybackException branches use the MED category.
                    val errorEventBuilder = ErrorEventBuilder("AUTH")
                    errorEventBuilder.code = 13
                    errorAlert.errorEvent = errorEventBuilder.build()

                    val metadataMap = e.message
                    errorAlert.action = "error_media"
                    errorAlert.tag = tag.uppercase()
                    errorAlert.detail = metadataMap
                    errorAlert.show()
                    return
                }

                9 -> {
                    val errorAlert2 = ErrorAlert.ErrorAlertBuilder(ErrorType.NETWORK_ERROR)
                    errorAlert2.titleResId = R.string.insufficient_network_title
                    errorAlert2.message = ProgramUtils.getPlaybackErrorMessage(activity, e)

                    val errorEventBuilder2 = ErrorEventBuilder("MED")
                    errorEventBuilder2.code = 820
                    errorEventBuilder2.withCause(e)
                    errorAlert2.errorEvent = errorEventBuilder2.build()

                    errorAlert2.buttonResId = R.string.close
                    errorAlert2.action = "NONE"
                    errorAlert2.show()
                }

                15 -> {
                    val dependencies = AppManager.dependencies as AppComponent
                    val profileManager = dependencies.profileManager
                    // Users restricted out of home get the profile manager's own no-rights alert
                    // instead of this one. Everyone else gets an alert shown with the passed
                    // activity, the only branch that hands the activity to show.
                    if (profileManager.isUserRestrictedInOOH()) {
                        profileManager.showNoOutOfHomeRightAlert()
                        return
                    } else {
                        val errorAlertOutOfHome = ErrorAlert.ErrorAlertBuilder(ErrorType.MEDIA_ERROR)
                        errorAlertOutOfHome.titleResId = R.string.out_of_home_alert_title
                        errorAlertOutOfHome.cause = e
                        errorAlertOutOfHome.message = ProgramUtils.getPlaybackErrorMessage(activity, e)

                        val errorEventBuilderOutOfHome = ErrorEventBuilder("MED")
                        errorEventBuilderOutOfHome.code = 14
                        errorEventBuilderOutOfHome.withCause(e)
                        errorAlertOutOfHome.errorEvent = errorEventBuilderOutOfHome.build()

                        errorAlertOutOfHome.action = "NONE"
                        errorAlertOutOfHome.show(activity)
                    }
                }

                2 -> {
                    // Uses the plain BaseAlert builder rather than ErrorAlert. It cannot be
                    // cancelled and has a VendingDialogListener attached.
                    val vendingErrorAlert = BaseAlert.BaseAlertBuilder("Not purchased")
                    vendingErrorAlert.titleResId = R.string.purchase_alert_title

                    val msg = ProgramUtils.getPlaybackErrorMessage(activity, e)
                    vendingErrorAlert.iconResId = -1
                    vendingErrorAlert.message = msg

                    val errorEventBuilderVending = ErrorEventBuilder("MED")
                    errorEventBuilderVending.code = 13
                    errorEventBuilderVending.withCause(e)
                    vendingErrorAlert.errorEvent = errorEventBuilderVending.build()

                    vendingErrorAlert.setNotCancelable()
                    vendingErrorAlert.setListener(VendingDialogListener())

                    vendingErrorAlert.show()
                }

                16 -> {
                    val errorAlert3 = ErrorAlert.ErrorAlertBuilder(ErrorType.MEDIA_ERROR)
                    errorAlert3.titleResId = R.string.playback_unsupported_title_message
                    errorAlert3.message = ProgramUtils.getPlaybackErrorMessage(activity, e)

                    val errorEventBuilder3 = ErrorEventBuilder("MED")
                    errorEventBuilder3.code = 16
                    errorAlert3.errorEvent = errorEventBuilder3.build()

                    errorAlert3.action = "NONE"
                    errorAlert3.show()
                }

                17 -> {
                    // show dialog error prompt
                    val dialogConfig = AlertBuilderFactory.DialogConfigBuilder()
                    dialogConfig.message = ProgramUtils.getPlaybackErrorMessage(activity, e)
                    dialogConfig.buttonResId = R.string.ok
                    dialogConfig.show()
                }
                8 -> {
                    // This code shows nothing directly. It posts a DispatchRunnable carrying the
                    // activity and the exception to the main looper, so that work runs later on
                    // the main thread even when this method is called from another thread.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(DispatchRunnable(9, activity, e))
                }
            }
        }
    }

    /** The raw client configuration value of the key, or null. */
    @JvmStatic
    fun getConfigString(key: String): String? = AppServices.getClientConfig().getString(key)

    /**
     * True when both contents are the same program (or, without programs, the same content).
     */
    @JvmStatic
    fun isCurrentProgram(content: ContentData?, current: ContentData?): Boolean {
        // Program ids decide the result only when both contents have one. If either lacks a
        // program id, the content ids are compared instead. For example, a content with program id
        // 5 against a current content with no program falls back to comparing content.id with
        // current.id.
        if (content == null || current == null) return false
        val programId = content.program?.id
        val currentProgramId = current.program?.id
        return if (programId != null && currentProgramId != null) programId == currentProgramId else content.id == current.id
    }

    /**
     * Start-over applies to the content when its program allows it and the start-over window is
     * still open for the session.
     */
    @JvmStatic
    fun isStartoverEnabled(content: ContentData?, sessionManager: MediaSessionController?): Boolean {
        // Unlike isCatchupAvailable, this check ignores the catch-up flag and any geo restriction.
        // It needs only the program's start-over flag and an open window.
        val program = content?.program ?: return false
        return program.is_startover_enabled && isStartOverAvailable(program, sessionManager)
    }

    /**
     * A start-over program can be resumed when the configuration allows resuming and its
     * start-over window is still open.
     */
    @JvmStatic
    fun isStartoverResumable(program: ProgramData?, configuration: PlaybackConfiguration?): Boolean =
        (configuration == null || configuration.resumeEnabled) && isStartOverAvailable(program, null)

    /** Resuming inside the time-shift buffer of a channel is allowed by the client configuration. */
    @JvmStatic
    fun isTimeshiftAllowed(): Boolean = AppServices.getClientConfig().getBoolean("enable_timeshift_resume")

    /**
     * The main session plays audio-only content (a channel in an audio or music category); such
     * playback is muted rather than paused for an alert.
     */
    @JvmStatic
    fun isAudioOnly(): Boolean {
        // A missing session, live content or category collection yields false. Null category
        // entries are skipped. Matching is a case-insensitive substring test, so a category such
        // as "Music Videos" or "AUDIOBOOKS" also counts as audio-only.
        val categories = AppSettingsHolder.getInstance().playbackSession?.liveContent?.category ?: return false
        return categories.any { it != null && (it.contains("audio", true) || it.contains("music", true)) }
    }

    /** Playback interrupted by an alert is muted and unmuted instead of paused and resumed. */
    @JvmStatic
    fun useMuteControl(): Boolean = isAudioOnly()

    /** Playback that starts again while an alert plays is muted at once. */
    @JvmStatic
    fun shouldAutoResume(): Boolean = useMuteControl()
}
