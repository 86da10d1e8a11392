/*
 * Bundles deferred UI actions behind one Action0, chosen by an integer kind with two untyped
 * values. The actions are reporting a session error, finishing a playback switch, passing on a
 * menu selection, launching playback of content, and resetting TV playback for a new request.
 */
package app.mediasession;

import mediasession.PlaybackSession;

import android.app.Activity;
import android.util.TimingLogger;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.mobile.menu.MenuLayout;
import com.symerex.client.connect.mobile.playback.PlaybackLauncher;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import rx.functions.Action0;

import requests.PlaybackRequest2;

// Runs one of several deferred UI actions, chosen by kind
public final class UiActionDispatcher implements Action0 {
    /**
     * 0 to 3 each have their own case, and any other value runs the TV playback reset. argument
     * and extra must have the types cast there.
     */
    public final int kind;
    public final Object argument;
    public final Object extra;

    public UiActionDispatcher(int kind, Object argument, Object extra) {
        this.kind = kind;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void call() {
        switch (kind) {
            case 0: {
                PlaybackSession mediaSessionController = (PlaybackSession) argument;
                Throwable throwable = (Throwable) extra;
                // The error goes to the session state rather than being thrown here.
                mediaSessionController.sessionState.onError(throwable);
                break;
            }
            case 1: {
                PlaybackSession mediaSessionController = (PlaybackSession) argument;
                TimingLogger timingLogger = (TimingLogger) extra;
                MediaConstants.MEDIA_TYPE mediaType = MediaConstants.MEDIA_TYPE.LIVE;
                // Playback is paused only when the session's media type is not LIVE and
                // pauseOnSwitch is set.
                if (mediaSessionController.currentSession != null && mediaType != mediaSessionController.currentSession.mediaType && mediaSessionController.playbackConfiguration.pauseOnSwitch) {
                    mediaSessionController.mediaController.getTransportControls().pause();
                }
                // Reached for a LIVE session or for one whose live content reports itself live.
                // The latter can be a RECORDING, which the inner check keeps from being saved as
                // the last channel.
                if (mediaSessionController.currentSession != null && (mediaSessionController.currentSession.mediaType == mediaType || mediaSessionController.currentSession.liveContent.isLive())) {
                    String channelId = mediaSessionController.currentSession.liveContent.getChannelId();
                    EpgChannel channel = AppManager.instance.getChannelStore().findChannel(channelId);
                    // An id the channel store cannot resolve skips both the save and the blackout
                    // update.
                    if (channel != null) {
                        if (mediaSessionController.sessionType == MediaSessionType.MAIN && mediaSessionController.currentSession.mediaType != MediaConstants.MEDIA_TYPE.RECORDING) {
                            ConnectUtils.saveLastChannel(channel);
                        }
                        // The blackout controller hears of the channel for any session type,
                        // unlike the last-channel save.
                        mediaSessionController.blackoutController.onChannelChanged(channel);
                    }
                }
                if (timingLogger != null) {
                    // The split is recorded whether or not the session was live.
                    timingLogger.addSplit("invoke playback start for new playback");
                }
                break;
            }
            case 2: {
                MenuLayout menuLayout = (MenuLayout) argument;
                String item = (String) extra;
                menuLayout.itemListener.onItemSelected(item);
                break;
            }
            case 3: {
                Activity activity = (Activity) argument;
                ContentData contentData = (ContentData) extra;
                PlaybackLauncher.launch(activity, contentData, null, false);
                break;
            }
            default: {
                PlaybackHelper playbackNavigator = (PlaybackHelper) argument;
                PlaybackRequest2 request = (PlaybackRequest2) extra;
                TvController tvController = (TvController) playbackNavigator.controller;
                // The TV controller is reset before the new request and its content become the
                // current ones. The cast fails if the helper holds another controller type.
                tvController.resetPlayback();
                playbackNavigator.playbackRequest = request;
                playbackNavigator.currentContent = request.content;
                break;
            }
        }
    }
}
