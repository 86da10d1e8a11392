/*
 * Starts a muted live preview of an EPG channel on the playback session it receives, and returns
 * an Observable of that session's playback states. It attaches a recently-watched listener for
 * RECENT sessions and makes a media controller from the session token. It then builds the
 * channel's live URL and a reduced playback configuration. The startup chain begins when call
 * runs, not when the returned Observable is subscribed; once the chain completes on the main
 * thread, playback is authorized and started. Subscribing registers the state callback through
 * PlaybackSessionSetup and runs the DeferredAction.
 */
package com.symerex.client.connect.tv.playback;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import mediaurl.MediaUrlBuilder;

import com.symerex.client.connect.core.AppServices;
import com.symerex.client.connect.core.DeferredAction;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.params.InlinePlayerInitConfig;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

import mediasession.PlaybackSession;

import org.json.JSONException;
import org.json.JSONObject;

import requests.PlaybackRequest2;

import rx.Emitter;
import rx.internal.operators.OnSubscribeCreate;

import app.launch.StartupChain;

public final class PreviewPlaybackFunc implements rx.functions.Func1<Object, rx.Observable> {
    public final Activity activity;
    public final MediaSessionType sessionType;
    @Nullable public final ViewGroup container;
    public final InlinePlayerController playerHolder;
    public final EpgChannel epgItem;
    public final SeekBar seekBar;

    public PreviewPlaybackFunc(InlinePlayerController playerHolder,
                               MediaSessionType sessionType,
                               @Nullable ViewGroup container,
                               Activity activity,
                               EpgChannel epgItem,
                               SeekBar seekBar) {
        this.playerHolder = playerHolder;
        this.sessionType = sessionType;
        this.container = container;
        this.activity = activity;
        this.epgItem = epgItem;
        this.seekBar = seekBar;
    }

    @Override
    public final rx.Observable call(Object o) {
        final ViewGroup container = this.container;
        final SeekBar seekBar = this.seekBar;
        final PlaybackSession playbackController = (PlaybackSession) o;
        final InlinePlayerController player = this.playerHolder;

        // Only RECENT previews get the listener that fades the card's preview image when the
        // programme ends.
        if (sessionType == MediaSessionType.RECENT) {
            playbackController.addListener(new RecentlyWatchedCallbacks(container));
        }

        final MediaControllerCompat mediaController;
        try {
            mediaController = new MediaControllerCompat(activity, playbackController.getSessionToken());
        } catch (Exception e) {
            // Any failure to create the controller is rethrown unchecked, so this call fails
            // before the startup chain is run.
            throw new IllegalStateException(e);
        }

        String channelId = epgItem.channelId;
        Uri channelUri = Uri.parse(MediaUrlBuilder.buildPlaybackUrl(MediaConstants.MEDIA_TYPE.LIVE, channelId, -1L, false));
        ContentData content = ContentDataMapper.toContentData(epgItem);

        // The setting is read as JSON keyed by channel display name. On any JSONException,
        // including a channel missing from the JSON, switchGroups keeps the raw setting string.
        String switchGroups = AppServices.getInstance().getString("bigscreen_preview_player_switchgroups");
        try {
            JSONObject switchGroupsJson = new JSONObject(switchGroups);
            switchGroups = switchGroupsJson.getString(epgItem.displayName);
        } catch (JSONException e) {
        }

        final PlaybackConfiguration config = new PlaybackConfiguration();
        config.resumeEnabled = false;
        config.adsEnabled = false;
        config.bookmarksEnabled = false;
        config.analyticsEnabled = false;
        config.captionsEnabled = false;
        config.switchGroups = switchGroups;
        // This follows the static flag that PlaybackStateCallback clears after its hardware
        // decoder error, so previews started after that error use software decoding.
        config.decoder =
                InlinePlayerController.useHardwareDecoder
                        ? PlaybackConfiguration.PreferredDecoder.HARDWARE
                        : PlaybackConfiguration.PreferredDecoder.SOFTWARE;
        config.disableSecureVideoPath =
                ((InlinePlayerInitConfig) AppServices.getInstance().get(
                        InlinePlayerInitConfig.class, "inlineplayer_config"
                )).getDisableSecureVideoPath();
        config.muted = true;

        PlaybackRequest2 request = new PlaybackRequest2(content);
        StartupChain steps = new StartupChain();
        // The startup steps run first; observeOn moves their completion to the main thread, where
        // the session is authorized and started with the URL and configuration built above.
        io.reactivex.rxjava3.core.Completable doPlay = steps.buildSteps(activity, request, false)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        doPlay.subscribe(new CallbackCompletableObserver(
                new androidx.media3.exoplayer.h0_2(3),
                () -> playbackController.authorizeAndStartPlayback(channelUri, config)));
        // States are pushed straight to subscribers with no buffering or dropping
        // (BackpressureMode.NONE).
        rx.Observable stateWatcher =
                rx.Observable.unsafeCreate(new OnSubscribeCreate<>(
                        new PlaybackSessionSetup(player, container, seekBar, playbackController, config, mediaController),
                        Emitter.BackpressureMode.NONE));
        return stateWatcher.doOnSubscribe(new DeferredAction(7, player, mediaController));
    }
}
