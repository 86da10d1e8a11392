/*
 * Runs one deferred step chosen by kind, casting the untyped target, first and second fields per
 * branch. A wrong combination therefore fails with ClassCastException only when call() runs. Kinds
 * 0 and 1 forward straight to the controller. The default branch blocks the calling thread until
 * the EPG returns the program now airing on a channel. It then either starts playback of that
 * channel or opens the channel.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.tv.MediaResumer;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.playback.PlaybackHelper;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.TimeUtil;

import functions.Action;
import blocking.LatchSubscriber;
import media.PlaybackRequest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of several deferred actions selected by kind: deleting series
 * recordings, opening the series options, or playing a channel when its
 * current program matches the given content.
 */
public final class RecordingTaskRunner implements Action {
    /**
     * 0: target is a SeriesRecordingController, first a SeriesEpisodeRecordingsModel, second a
     * listener. 1: same controller, first a ContentData. Other: target a MediaResumer, first a
     * channel id String, second a ContentData.
     */
    public final int kind;
    public final Object target;
    public final Object second;
    public final Object first;

    public RecordingTaskRunner(int kind, Object target, Object first, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void call() {
        switch (kind) {
            case 0:
                ((SeriesRecordingController) target).deleteSeriesRecordings((SeriesEpisodeRecordingsModel) first, (RecordingStateListener) second);
                break;
            case 1:
                ((SeriesRecordingController) target).openSeriesOptions((ContentData) first, (RecordingStateListener) second);
                break;
            default:
                MediaResumer resumer = (MediaResumer) target;
                String channelId = (String) first;
                ContentData data = (ContentData) second;
                int zero = MediaResumer.ZERO;
                // Asks the EPG source for the program on channelId at the current time in seconds;
                // the false flag is passed as is.
                rx.Single programRequest = AppManager.bootstrap.getEpgSource().getProgramAt(TimeUtil.nowSeconds(), channelId, false);
                AtomicReference reference = new AtomicReference<>();
                AtomicReference errorReference = new AtomicReference<>();
                CountDownLatch latch = new CountDownLatch(1);
                // Blocks until the current program of the channel is loaded
                rx.internal.util.BlockingUtils.awaitForComplete(latch, programRequest.subscribe(new LatchSubscriber(reference, latch, errorReference)));
                // An error from the request is rethrown by Exceptions.propagate, which throws it
                // itself, so the throw after it is never reached.
                Throwable error = (Throwable) errorReference.get();
                if (error != null) {
                    rx.exceptions.Exceptions.propagate(error);
                    throw null;
                }
                ProgramData program = (ProgramData) reference.get();
                // data.programId must be non-null. If it equals the airing program's id, the
                // channel is played through a new PlaybackHelper with resume cleared; otherwise
                // the channel is just opened.
                if (data.programId.equals(program.id)) {
                    EpgChannel channel = AppManager.bootstrap.getEpgSource().getChannel(channelId);
                    // An unknown channel id gives null, and then nothing is played.
                    if (channel != null) {
                        ContentData channelData = ContentDataMapper.fromChannel(channel);
                        MenuNavigator menuNavigator = resumer.menuNavigator;
                        PlaybackHost playbackHost = resumer.playbackHost;
                        PlaybackHelper playbackHelper = new PlaybackHelper(playbackHost,
                                menuNavigator);
                        PlaybackRequest request = new PlaybackRequest(channelData);
                        request.resume = false;
                        playbackHelper.play(request);
                    }
                } else {
                    resumer.openChannel(channelId);
                }
                break;
        }
    }
}
