/*
 * Applies each blackout from the controller's periodic check to the session. It records the
 * blackout type and updates the controller's active flag. It then does one of three things:
 * restarts live playback on an alternate media, shows an image or text overlay, or, when a
 * blackout ends, restarts the current stream without the alternate media. While a blackout is
 * active, it also marks the range checker's current program as blacked out. It reports a content
 * change to the session's listener proxy whenever the media or overlay changed.
 */
package com.symerex.client.connect.core.media.blackout

import android.net.Uri
import androidx.appcompat.widget.k_2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.media.blackout.Blackout.Type
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import io.reactivex.rxjava3.functions.Consumer
import mediasession.PlaybackSession as MediaSessionController
import mediaurl.MediaUrlBuilder

/**
 * The type parameter only fits the Consumer type that subscribe expects; every accepted value is
 * cast to Blackout, so any other type would fail the cast.
 */
class BlackoutPolicyApplier<T>(private val controller: BlackoutController) : Consumer<T> {

    override fun accept(o: T) {
        val blackout = o as Blackout
        Logger2.getInstance().debug(
            BlackoutController.TAG, "Applying blackout policy: " +
                    blackout + " for channel: " + controller.currentChannel?.let { k_2.R0(it) }
        )
        Logger2.getInstance().blackoutInfo.setBlackOutType(blackout.type.name)
        // Read before the flag is overwritten, so the NONE branch can tell a blackout that just
        // ended from a tick that had no blackout at all.
        val wasActive = controller.blackoutActive
        // Every type except NONE counts as active; the controller's pipeline filters out ERROR
        // before values reach this consumer.
        controller.blackoutActive = blackout.type != Type.NONE
        val mediaSwitched: Boolean

        when (blackout.type) {
            Type.MEDIA -> {
                if (blackout.type != Type.MEDIA) {
                    throw IllegalStateException("Calling getMedia() on non-media type!")
                }
                val videoOsdInitializer = controller.overlayHost as MediaSessionController.BlackoutOverlayInitializer
                // The running playback is ended by the system because of the blackout.
                Logger2.getInstance().mediaStats.setEndReason(
                    MediaStats.EndReason.SYSTEM_INTERRUPT, "blackout_restrictions"
                )
                val mediaSession = videoOsdInitializer.session
                val contentData = mediaSession.currentSession!!.liveContent
                val channelId = if (contentData != null) contentData.channelId else ""
                // The live id falls back to the request's refId when the live content is missing
                // or its channel id is empty; for example, null contentData gives an empty
                // channelId, so refId is used.
                val liveId = if (!StringUtils.isNotEmpty(channelId)) mediaSession.currentRequest!!.refId else channelId
                // The live playback URL is built for that id, and the blackout's media id is
                // appended as alternate_media_id; the NONE branch later strips exactly this
                // parameter to return to normal playback.
                val uri = Uri.parse(
                    MediaUrlBuilder.buildPlaybackUrl(MediaConstants.MEDIA_TYPE.LIVE, liveId, -1L, false)
                ).buildUpon()
                    .appendQueryParameter("alternate_media_id", blackout.mediaId).build()
                // Main sessions restart with their own playback configuration, and other sessions
                // with a restart configuration built from the session; the call's Boolean result
                // becomes mediaSwitched.
                mediaSwitched = if (mediaSession.sessionType == MediaSessionType.MAIN) {
                    mediaSession.authorizeAndStartPlayback(uri, mediaSession.playbackConfiguration)
                } else {
                    mediaSession.authorizeAndStartPlayback(
                        uri, MediaSessionController.createRestartConfiguration(mediaSession)
                    )
                }
            }
            Type.IMAGE -> {
                if (blackout.type != Type.IMAGE) {
                    throw IllegalStateException("Calling getImageUrl() on non-image type!")
                }
                // An empty media id falls back to the app's default blackout image; otherwise the
                // media id itself is used as the image URL.
                val url =
                    if (blackout.mediaId.isEmpty()) {
                        AppServices.getInstance().getString("blackout_default_image")
                    } else {
                        if (blackout.type != Type.IMAGE) {
                            throw IllegalStateException("Calling getImageUrl() on non-image type!")
                        }
                        blackout.mediaId
                    }
                BlackoutOverlayView(Type.IMAGE, url, controller.context).also {
                    (controller.overlayHost as MediaSessionController.BlackoutOverlayInitializer).initOverlay(it)
                }
                // Showing an overlay counts as a switch, so the content change below is reported
                // even though playback is not restarted.
                mediaSwitched = true
            }
            Type.TEXT -> {
                val text = (AppManager.appComponent as AppComponent).localizer
                    .getString(R.string.alert_blackout_message)
                BlackoutOverlayView(Type.TEXT, text!!, controller.context).also {
                    (controller.overlayHost as MediaSessionController.BlackoutOverlayInitializer).initOverlay(it)
                }
                mediaSwitched = true
            }
            // When no blackout was active before this tick, nothing is restarted and no content
            // change is reported.
            Type.NONE -> if (wasActive) {
                val videoOsdInitializer = controller.overlayHost as MediaSessionController.BlackoutOverlayInitializer
                val mediaSessionSucceed = videoOsdInitializer.session
                val playerAdapter = mediaSessionSucceed.player!!
                Logger2.getInstance().debug("h", "stop black out in " + playerAdapter.name)
                playerAdapter.handler.post(androidx.activity.b_2(playerAdapter, 11))
                val alternateMediaId = mediaSessionSucceed.currentRequest!!.uri.getQueryParameter(
                    "alternate_media_id"
                )
                // If the current request has no alternate_media_id, its URI is restarted
                // unchanged.
                var uri = mediaSessionSucceed.currentRequest!!.uri
                if (StringUtils.isNotEmpty(alternateMediaId)) {
                    val original = mediaSessionSucceed.currentRequest!!.uri
                    // The query is rebuilt without alternate_media_id and keeps repeated values:
                    // ?a=1&alternate_media_id=x&a=2 becomes ?a=1&a=2.
                    val builder = original.buildUpon().clearQuery()
                    for (key in original.queryParameterNames) {
                        if (key == "alternate_media_id") continue
                        for (value in original.getQueryParameters(key)) {
                            builder.appendQueryParameter(key, value)
                        }
                    }
                    uri = builder.build()
                }
                mediaSwitched = if (mediaSessionSucceed.sessionType == MediaSessionType.MAIN) {
                    mediaSessionSucceed.authorizeAndStartPlayback(
                        uri, mediaSessionSucceed.playbackConfiguration
                    )
                } else {
                    mediaSessionSucceed.authorizeAndStartPlayback(
                        uri, MediaSessionController.createRestartConfiguration(
                            mediaSessionSucceed
                        )
                    )
                }
            } else {
                mediaSwitched = false
            }
            Type.ERROR -> throw IllegalStateException("ERROR state is not allowed in applyPolicy, it is filtered out already")
        }

        // While a blackout is active, the current program is marked as blacked out until it ends
        val checker = controller.rangeChecker
        // This needs a range result that the checker has already recorded; the program found there
        // is kept, and only its flag is set to true.
        if (checker != null && controller.blackoutActive && checker.latestRangeResult != null) {
            val previousResult = checker.latestRangeResult!!
            val program = previousResult.first
            Logger2.getInstance().debug(
                BlackoutRangeChecker.TAG, "Blackout started! Marking current program as blacked out until it ends! "
                        + BlackoutRangeChecker.describeProgram(program)
            )
            checker.latestRangeResult = previousResult.copy(second = true)
            // The listener is notified only on a false-to-true change, so later blackout ticks do
            // not notify it again.
            if (!previousResult.second) {
                checker.listener.onRangeChecked(true)
            }
        }

        // A stop() between ticks clears currentChannel, and then no content change is reported.
        if (mediaSwitched) {
            Logger2.getInstance().debug(BlackoutController.TAG, "Media switched to " + blackout.mediaId)
            val channel = controller.currentChannel
            if (channel != null) {
                val active = controller.blackoutActive
                val mediaSession = (controller.overlayHost as MediaSessionController.BlackoutOverlayInitializer).session
                mediaSession.listenerProxy.onContentChanged(channel, mediaSession.sessionType, active)
            }
        }
    }
}
