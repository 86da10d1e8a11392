package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import app.media.url.AppSettingsHolder;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.tv.playback.PlaybackOptionRowPresenter;
import com.symerex.client.connect.tv.playback.PlaybackOptionsFragment;
import com.symerex.client.connect.tv.playback.PlaybackOptionsOverlayFragment;
import com.symerex.client.connect.tv.playback.PlaybackSeekHost;
import com.symerex.visualseek.VisualSeek;
import app.tv.cards.ContentItem;
import app.tv.cards.ContentRowItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The ways the TV offers to play a programme that can be watched again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h1080dp-television")
public class TvStartOverTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, java.nio.file.Paths.get("stubs/server/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void deviceHasNetworkAndLocation() {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    @After
    public void endApp() {
        AppStartTest.endApp();
    }

    /**
     * T4: the News programme that ended before the one airing now, which the user recorded, is
     * chosen: the playback options overlay offers the programme (its catch-up) and the user's
     * recording, and choosing the recording plays it.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void anEndedRecordedProgrammeOffersItsPlaybackOptions() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> TvMainScreenTest.playing().startsWith("ch-101 "));
        AppStartTest.untilStarted();
        long aired = System.currentTimeMillis() / 1000 / 7200 * 7200 - 7200;
        ContentData programme = ContentDataMapper.fromProgram(AppManager.bootstrap.getGuideApi()
                .getProgramByIds("ch-101~" + aired).toBlocking().first().programs.get(0));
        RecordingManager.recordProgram(programme).await();
        tv.openContent(programme, null);
        settle(() -> tv.getCurrentFragment() instanceof PlaybackOptionsOverlayFragment
                && ((PlaybackOptionsOverlayFragment) tv.getCurrentFragment()).optionsFragment != null
                && ((PlaybackOptionsOverlayFragment) tv.getCurrentFragment()).optionsFragment.rowsAdapter != null
                && ((PlaybackOptionsOverlayFragment) tv.getCurrentFragment()).optionsFragment.rowsAdapter.size() == 2
                && TvBrowseTest.find(tv.getCurrentFragment().getView(), programme.getTitle()) != null);
        show(tv, "tv-playback-options");
        assertTrue(String.valueOf(tv.getCurrentFragment()), tv.getCurrentFragment() instanceof PlaybackOptionsOverlayFragment);
        List<String> texts = new ArrayList<>();
        TvMainScreenTest.texts(tv.getCurrentFragment().getView(), View.class, false, texts);
        assertEquals(List.of(programme.getTitle(), programme.getTitle()), texts);
        // The options: the programme itself (its catch-up), then the user's recording of it.
        PlaybackOptionsFragment options = ((PlaybackOptionsOverlayFragment) tv.getCurrentFragment()).optionsFragment;
        assertEquals(programme.id, option(options, 0).id);
        ContentData recording = option(options, 1);
        assertEquals(ContentData.Type.INDIVIDUAL_RECORDING, recording.type);
        assertEquals(programme.program.id, recording.recording.program_id);

        // The tuned channel's player reports its start as its media engine would.
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        ((PlaybackOptionRowPresenter.PlaybackOptionViewHolder) options.findRowViewHolderByPosition(1)).contentLayout.performClick();
        String media = recording.id + " " + server.origin() + "/media/recording/" + recording.recording.media_id
                + "/index.m3u8?start=" + recording.recording.recording_start_time + "&end=" + recording.recording.recording_end_time + "&";
        settle(() -> TvMainScreenTest.playing().startsWith(media));
        show(tv, "tv-playback-options-play");
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith(media));

        // PAUSE shows the control bar, whose seek row spans the recording once its thumbnails are loaded.
        PlaybackSeekHost seek = TvMainScreenTest.controlBar(tv, KeyEvent.KEYCODE_MEDIA_PAUSE).seekHost;
        settle(() -> seek.seekPreviewState.isReady());
        long start = recording.recording.recording_start_time;
        assertEquals((recording.recording.recording_end_time - start) * 1000, seek.seekBar.getMax());
        // Right on the focused bar moves it a twentieth on, showing the time of that position.
        assertTrue(seek.seekBar.requestFocusFromTouch());
        int played = seek.seekBar.getProgress();
        TvRecordTest.key(tv, KeyEvent.KEYCODE_DPAD_RIGHT);
        int position = seek.seekBar.getProgress();
        assertEquals(played + seek.seekBar.getMax() / 20, position);
        assertEquals(new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(start * 1000 + position)),
                seek.positionView.getText().toString());
        // The preview asks for the thumbnail of the position: the one of its minute, which the
        // stand-in lists for the recording and serves as a one-colour image.
        VisualSeek model = seek.seekPreviewClient.getSeekView().visualSeek;
        int second = (int) (start + position / 1000);
        settle(() -> model.prefetchRequests.contains(second));
        assertTrue(String.valueOf(model.prefetchRequests), model.prefetchRequests.contains(second));
        String thumbnail = server.origin() + "/media/thumbnails/recording/" + recording.recording.media_id + "/high/"
                + (start + position / 1000 / 60 * 60) + ".png";
        assertEquals(thumbnail, model.urlFor(model.thumbnails.get(model.thumbnailIndexFor(second))));
        assertEquals("3:00", seek.previewTime.getText().toString());
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(thumbnail).build()).execute()) {
            assertEquals("image/png", image.header("Content-Type"));
        }
        show(tv, "tv-seek-recording");
        // OK seeks the player to the position.
        TvRecordTest.key(tv, KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> AppSettingsHolder.getInstance().getMediaPlayer().engine.getPlayer().getCurrentPosition() / 1000 == position / 1000);
        assertEquals(position / 1000, AppSettingsHolder.getInstance().getMediaPlayer().engine.getPlayer().getCurrentPosition() / 1000);
    }

    /** The content of the option in row {@code i} of the options. */
    private static ContentData option(PlaybackOptionsFragment options, int i) {
        Object row = options.rowsAdapter.get(i);
        return row instanceof ContentRowItem ? ((ContentRowItem) row).content : ((ContentItem) row).content;
    }
}
