/*
 * Starts and stops inline preview playback of a channel inside either a DraweeCardView card or an
 * info-module layout. startPlayback skips channels whose media class is listed as OTT in the
 * configuration. Otherwise it records the activity weakly, along with the container and channel,
 * and hides the static images. It then builds a deferred chain from InlineLiveSessionTask into
 * PreviewPlaybackFunc and keeps it in loadSubscription. hideVideo cancels that subscription and
 * brings the images back. mediaCallback passes preview playback states on to whatever presenter is
 * set at that moment.
 */
package com.symerex.client.connect.tv.playback

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ConfigManager
import com.symerex.client.connect.core.CoreActions
import com.symerex.client.connect.core.datasources.SwitchingCallback
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.params.InlinePlayerInitConfig
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import app.media.url.SwitchedCallback
import org.json.JSONArray
import rx.Observable
import rx.Subscription
import java.lang.ref.WeakReference

/**
 * Starts and stops the inline preview playback of a channel.
 */

class InlinePlayerController {

    /** The dialog the inline player shows now (such as a playback error); null when none. */
    var activeDialog: android.content.DialogInterface? = null
    /**
     * Last holder given to attachTo or startPlayback.
     */
    @JvmField var container: ViewGroup? = null
    /**
     * Weak, so holding this controller does not keep the activity from being garbage collected;
     * get() may return null once it is gone.
     */
    @JvmField var activityRef: WeakReference<Activity>? = null
    /**
     * Receives states from mediaCallback; while null, states are dropped.
     */
    @JvmField var presenter: PlaybackStateCallback? = null
    @JvmField var channel: EpgChannel? = null
    /**
     * Set by startPlayback and cancelled by hideVideo.
     */
    var loadSubscription: Subscription? = null

    /**
     * Registered on the preview session's controller when its state stream is subscribed; it hands
     * every playback state to the current state callback.
     */
    @JvmField
    val mediaCallback: MediaControllerCompat.Callback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Null states never reach the presenter.
            if (state != null) presenter?.onPlaybackStateChanged(state)
        }
    }

    /**
     * Shows the inline player inside the holder: its video child becomes visible.
     */
    fun attachTo(holder: ViewGroup) {
        this.container = holder
        holder.visibility = View.VISIBLE
        holder.findViewById<View>(R.id.inline_player_video_view)?.visibility = View.VISIBLE
    }

    // attributes from client configuration
    companion object {
        @JvmField var useHardwareDecoder: Boolean = false

        init {
            // Read once, when the companion object is first initialised, so later configuration
            // changes don't reach this field. The cast throws if the stored config is not an
            // InlinePlayerInitConfig.
            useHardwareDecoder = (ConfigManager.getInstance().getExtendedConfig(InlinePlayerInitConfig::class.java, "inlineplayer_config") as InlinePlayerInitConfig).useHardwareVideoDecoder
        }
    }

    fun hideVideo(container: ViewGroup) {
        // Unsubscribes only while the load is still active, so a pending session setup or playback
        // chain is cut off before the views are reset.
        if (loadSubscription != null && !loadSubscription!!.isUnsubscribed) {
            loadSubscription?.unsubscribe()
            loadSubscription = null
        }

        if (container is DraweeCardView) {
            container.mainImageView.visibility = View.VISIBLE

            // A running animation on the image is cancelled and cleared so the restored image is
            // shown at once.
            val animation = container.mainImageView.animation
            if (animation != null) {
                animation.cancel()
                container.mainImageView.clearAnimation()
            }

            // Removing the children detaches the video views added for the preview, and GONE frees
            // their layout space.
            container.videoViewContainer.removeAllViews()
            container.videoViewContainer.visibility = View.GONE
        } else {
            // These ids must exist in a non-card container; a missing view gives null, and setting
            // its visibility then throws.
            val progressBar = container.findViewById<ProgressBar>(R.id.tv_info_module_prgbar)
            val imageView = container.findViewById<ImageView>(R.id.info_module_landscape_image)
            val inlineContainer = container.findViewById<ViewGroup>(R.id.inline_player)

            imageView.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            inlineContainer.visibility = View.GONE
        }

        container.context
        val pipSupport = ConnectUtils.pipSupport
    }

    /** Plays [channel] inline in [card] (the same as [startPlayback]). */
    fun startPreview(activity: Activity, card: ViewGroup, channel: EpgChannel) = startPlayback(activity, card, channel)

    /** Stops the inline video of [card] and shows its image again (the same as [hideVideo]). */
    fun stopPreview(card: ViewGroup) = hideVideo(card)

    fun startPlayback(activity: Activity, container: ViewGroup, channel: EpgChannel) {

        // Channels of an OTT media class are not played inline
        var skipRequest = false
        // Checks the same "linear_ott_media_class" list that ChannelSelector.isChannelPlayable
        // uses; a match returns before any field or view is touched.
        if (StringUtils.isNotEmpty(channel.mediaClass)) {
            val playableMediaClass: JSONArray = (AppManager.dependencies as AppComponent).configuration.getJSONArray("linear_ott_media_class")
            for (idx in 0 until playableMediaClass.length()) {
                if (playableMediaClass.optString(idx) == channel.mediaClass) {
                    skipRequest = true
                    break
                }
            }
        }

        if (skipRequest) {
            return
        }

        this.activityRef = WeakReference(activity)
        this.container = container
        this.channel = channel

        val contentContainer: ViewGroup
        val sessionType: MediaSessionType

        // A card is itself the video host and uses a RECENT session. Any other container plays in
        // its inline_player child with a PIP session, after its progress bar and landscape and
        // poster images are hidden.
        if (container is DraweeCardView) {
            contentContainer = container
            sessionType = MediaSessionType.RECENT
        } else {
            val progressBar = container.findViewById<ProgressBar>(R.id.tv_info_module_prgbar)
            val imageView = container.findViewById<ImageView>(R.id.info_module_landscape_image)
            val posterImg = container.findViewById<ImageView>(R.id.info_module_poster_image)

            contentContainer = container.findViewById<ViewGroup>(R.id.inline_player)
            progressBar.visibility = View.GONE
            imageView.visibility = View.GONE
            posterImg.visibility = View.GONE
            sessionType = MediaSessionType.PIP
        }

        // Both views are looked up inside contentContainer, not the outer container.
        val videoView = contentContainer.findViewById<FrameLayout>(R.id.inline_player_video_view)
        val progressBar = contentContainer.findViewById<SeekBar>(R.id.inline_player_progress_bar)

        // Defer runs InlineLiveSessionTask only on subscribe. Its result is flat-mapped through
        // PreviewPlaybackFunc. The error hook gets the outer container, while the chain itself
        // works on contentContainer.
        loadSubscription =
                Observable.defer(InlineLiveSessionTask(activity, videoView, sessionType))
                        .flatMap(PreviewPlaybackFunc(this, sessionType, contentContainer, activity, channel, progressBar))
                        .doOnError(CoreActions(6, this, container))
                        .subscribe(SwitchedCallback(13), SwitchingCallback(12) as rx.functions.Action1<Throwable>)
    }
}
