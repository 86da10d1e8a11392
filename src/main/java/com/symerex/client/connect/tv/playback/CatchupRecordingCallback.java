/*
 * Handles the result of looking up what follows a recording, which arrives as a pair of program
 * data and its recording. It acts only while the host's session still shows this callback's
 * content. It then either falls back to initial playback or starts the next program as a
 * start-over recording at a computed offset. A null pair logs a warning and also falls back to
 * initial playback.
 */
package com.symerex.client.connect.tv.playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.log.AppLogger;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import callbacks.ActionCallback;
import kotlin.Pair;
import app.media.url.AppSettingsHolder;
import app.media.url.ProgramUtils;
import requests.PlaybackRequest;

public final class CatchupRecordingCallback implements ActionCallback {
    public final ContentData content;
    public final MenuNavigator menu;
    public final Recording recording;
    public final PlaybackHost playback;

    public CatchupRecordingCallback(TvController playback, ContentData content, MenuNavigator menu, Recording recording) {
        this.playback = playback;
        this.content = content;
        this.menu = menu;
        this.recording = recording;
    }

    @Override
    public final void call(Object o) {
        Pair pair = (Pair) o;
        if (pair != null) {
            ProgramData program = (ProgramData) pair.getFirst();
            Recording next = (Recording) pair.getSecond();
            // The constructor takes a TvController, so this cast back from the PlaybackHost field
            // cannot fail.
            ContentData currentRecordingContent = ((TvController) playback).getPlaybackSession().getContent();
            // This is an identity check. If the session has moved to other content since this
            // callback was built, the result is dropped and nothing plays.
            if (content == currentRecordingContent) {
                // Start-over counts only when this helper also allows it for the current media
                // session settings, not just when the program flag is set.
                boolean playbackStartoverInAppSettings = ProgramUtils.isStartOverAvailable(program, AppSettingsHolder.getSettings().mediaSessionController);
                // Falls back when there is no next recording, or when the program allows neither
                // catch-up nor a permitted start-over.
                if (next == null || (!program.is_catchup_enabled && (!program.is_startover_enabled || !playbackStartoverInAppSettings))) {
                    (new PlaybackNavigator(playback, menu)).startInitialPlayback(false);
                } else {
                    RecordingUtils.RecordingTimes currentRecordingTimes = RecordingUtils.toRecordingTimes(recording);
                    RecordingUtils.RecordingTimes nextRecordingTimes = RecordingUtils.toRecordingTimes(next);
                    // The offset is the overlap between the two recordings, clamped at zero. For
                    // example, if the current end is 1000 and the next start is 900, playback
                    // seeks to 100; if the next start is 1200, the result of -200 becomes 0.
                    long seekPosition = Math.max(0L, currentRecordingTimes.end - nextRecordingTimes.start);
                    ContentData nextContent = ContentDataMapper.toContentData(program);
                    PlaybackNavigator navigator = new PlaybackNavigator(playback, menu);
                    PlaybackRequest playbackRequest = new PlaybackRequest(nextContent);
                    playbackRequest.startPosition = seekPosition;
                    playbackRequest.fromStartOver = true;
                    playbackRequest.fromRecording = true;
                    navigator.startPlaybackRequest(playbackRequest);
                }
            }
        } else {
            AppLogger.getInstance().warn("y", "Next catchup/recording program is not available");
            (new PlaybackNavigator(playback, menu)).startInitialPlayback(false);
        }
    }
}
