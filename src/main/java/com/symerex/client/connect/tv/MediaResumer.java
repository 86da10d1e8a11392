package com.symerex.client.connect.tv;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.dr.DisasterRecoveryManager;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.data.ResumableContent;
import com.symerex.client.connect.mobile.playback.PlaybackActionHandler;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import app.core.AppComponent;
import app.media.url.ProgramUtils;
import app.media.url.ResumeContentFunction;
import app.mediasession.MediaSessionAction;

import rx.Subscription;

/**
 * Helper for media resume.
 */
public final class MediaResumer {

    public final MenuNavigator menu;
    /** The same navigator as menu, under the name the resume callbacks use. */
    public final MenuNavigator navigator;
    public final PlaybackHost host;
    public final DisasterRecoveryManager recoveryManager;
    public Subscription subscription;
    /** The same navigator as menu, under the name the recording tasks use. */
    public final MenuNavigator menuNavigator;
    /** The same host, under the name the recording tasks use. */
    public final PlaybackHost playbackHost;

    public MediaResumer(MenuNavigator menuNavigator, PlaybackHost hostApp, DisasterRecoveryManager disasterRecoveryManager) {
        menu = menuNavigator;
        navigator = menuNavigator;
        host = hostApp;
        recoveryManager = disasterRecoveryManager;
        this.menuNavigator = menuNavigator;
        this.playbackHost = hostApp;
    }

    /** Opens the channel live, from its current position (nothing is resumed). */
    public final void openChannel(String channelId) {
        playChannel(channelId);
    }

    /**
     * Does nothing when the EPG has no channel with this id.
     */
    public final void playChannel(String channelId) {
        EpgChannel channel = AppManager.bootstrap.getEpgManager().findChannel(channelId);
        if (channel != null) {
            ContentData contentData = ContentDataMapper.fromChannel(channel);
            new PlaybackHelper(host, menu).startPlayback(contentData);
        }
    }

    /** Resumes a program the user watched: live, on its channel (see {@link #resume}). */
    public final void resumeProgram(ContentData programContent, UserExperienceModel uxModel) {
        resume(programContent, uxModel);
    }

    /**
     * Resume playback for the given content.
     * <p>
     * Looks up the program data unless disaster recovery or lite UX mode is active.
     */
    public final void resume(ContentData liveContent, UserExperienceModel uxModel) {
        // liveContent and its metadata must be non-null, since channel_id is read before any
        // branch.
        String channelId = liveContent.metadata.channel_id;
        rx.Single observable;
        // Recovery is checked first, so it wins over lite UX mode. Both of these branches skip the
        // program lookup and supply a fixed ResumableContent built with false.
        if (recoveryManager.isRecovering()) {
            ResumableContent content = new ResumableContent(ResumableContent.Type.OTHER, false);
            observable = rx.Single.just(content);
        } else if (((AppComponent) AppManager.dependencies).getUxConfig().isLiteUXMode()) {
            ResumableContent content = new ResumableContent(ResumableContent.Type.LIVE, false);
            observable = rx.Single.just(content);
        } else {
            int defaultId = ProgramUtils.DEFAULT_ID;
            // Only this branch contacts the data source. The -1 arguments are passed to
            // ResumeContentFunction as given.
            observable = ContentDataUtils.isBlackedOut(liveContent)
                    .map(new ResumeContentFunction(liveContent, -1, -1L, -1L));
        }
        // Both handlers receive this resumer and the channel id, whichever branch produced the
        // value.
        observable.subscribe(
                new MediaSessionAction(this, uxModel, liveContent, channelId, 1),
                new PlaybackActionHandler(2, this, channelId));
    }

    public static final int ZERO;

    static {
        ZERO = 0;
    }
}
