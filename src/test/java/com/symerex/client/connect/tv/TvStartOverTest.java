package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import app.tv.cards.ContentItem;
import app.tv.cards.ContentRowItem;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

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
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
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
    public void anEndedRecordedProgrammeOffersItsPlaybackOptions() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> TvMainScreenTest.playing().startsWith("ch-101 "));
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
    }

    /** The content of the option in row {@code i} of the options. */
    private static ContentData option(PlaybackOptionsFragment options, int i) {
        Object row = options.rowsAdapter.get(i);
        return row instanceof ContentRowItem ? ((ContentRowItem) row).content : ((ContentItem) row).content;
    }
}
