package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.media.url.AppSettingsHolder;
import app.tv.SeriesDetailsFragment;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.modules.ModulePageFragment;
import com.symerex.client.connect.tv.playback.PlaybackNavigator;
import com.symerex.client.connect.tv.playback.PlaybackSeekHost;
import mediasession.PlaybackSession;
import postroll.PostrollFragment;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import requests.PlaybackRequest2;
import server.StandInServer;

/** What the TV offers around playing a programme: the next episode when one ends, and the ways to play it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h1080dp-television")
public class TvPlaybackOptionsTest {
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

    /** The session playing now: its content's title and media URL, or "nothing". */
    private static String playing() {
        PlaybackSession sessions = AppSettingsHolder.getInstance().sessionController;
        if (sessions == null || sessions.currentSession == null || sessions.currentSession.liveContent == null) {
            return "nothing";
        }
        return sessions.currentSession.liveContent.getTitle() + " " + sessions.currentSession.sessionUrl;
    }

    /** Opens the series page of Lake House from the home page and returns its episode {@code title}. */
    private static ContentData episode(TvMainActivity tv, String title) throws Exception {
        // The tuned channel fills the screen: the remote's MENU key opens the navigation menu.
        TvSettingsTest.remote(tv, android.view.KeyEvent.KEYCODE_MENU);
        TvBrowseTest.click(tv.getWindow().getDecorView(), "Home");
        ModulePageFragment home = TvBrowseTest.page(tv, null);
        TvBrowseTest.click(tv.getWindow().getDecorView(), "Summit Originals");
        ModulePageFragment network = TvBrowseTest.page(tv, home);
        TvBrowseTest.click(tv.getWindow().getDecorView(), "Lake House");
        settle(() -> network.contentActions.inlineView != null && network.contentActions.inlineModel != null);
        settle(() -> false);
        TvBrowseTest.click(network.contentActions.inlineView.getView(), "Arrival");
        SeriesDetailsFragment series = TvBrowseTest.settled(tv, SeriesDetailsFragment.class);
        settle(() -> series.featuredRow != null);
        for (int i = 0; i < series.featuredRow.getAdapter().size(); i++) {
            ContentData episode = (ContentData) series.featuredRow.getAdapter().get(i);
            if (title.equals(episode.getTitle())) {
                return episode;
            }
        }
        throw new AssertionError("no episode " + title);
    }

    /**
     * T5: Arrival (Lake House 1x1, on demand) is watched for the first time to its end: the
     * postroll screen offers the next episode, The Storm, whose play button plays it.
     */
    @Test
    public void theEndOfAnEpisodeOffersTheNextEpisode() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> TvMainScreenTest.playing().startsWith("ch-101 "));
        AppStartTest.untilStarted();
        ContentData arrival = episode(tv, "Arrival");
        new PlaybackNavigator(tv, tv).startPlayback(new PlaybackRequest2(arrival)).subscribe(() -> { }, e -> { });
        settle(() -> playing().startsWith("Arrival http"));
        assertTrue(playing(), playing().startsWith("Arrival " + server.origin() + "/media/vod/s-lake-house-s1e1/index.m3u8?"));
        AppStartTest.untilStarted();
        settle(() -> TvController.Companion.getPostrollManager().getPostroll() != null);
        assertNotNull("the postroll of Arrival: " + AppSettingsHolder.getInstance().sessionController.currentSession.nextEpisode,
                TvController.Companion.getPostrollManager().getPostroll());

        // Issue 66: the player reaches the end of Arrival, watched for the first time.
        AppStartTest.playToTheEnd(AppSettingsHolder.getInstance().sessionController);
        settle(() -> tv.getCurrentFragment() instanceof PostrollFragment);
        show(tv, "tv-postroll");
        assertTrue(String.valueOf(tv.getCurrentFragment()), tv.getCurrentFragment() instanceof PostrollFragment);
        assertNotNull("the postroll shows the next episode", TvBrowseTest.find(tv.getCurrentFragment().getView(), "The Storm"));
        // Issue 71: PLAY has the focus: the remote's OK plays the next episode.
        TvSettingsTest.remote(tv, android.view.KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> playing().startsWith("The Storm http"));
        assertTrue(playing(), playing().startsWith("The Storm " + server.origin() + "/media/vod/s-lake-house-s1e2/index.m3u8?"));

        // The control bar of The Storm (on demand, 30 minutes): Right on its seek bar shows the time
        // into the episode, and the preview asks for the episode's thumbnail of that position.
        PlaybackSeekHost seek = TvMainScreenTest.controlBar(tv, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE).seekHost;
        settle(() -> seek.seekPreviewState.isReady());
        assertEquals(1800 * 1000, seek.seekBar.getMax());
        assertTrue(seek.seekBar.requestFocusFromTouch());
        TvSettingsTest.key(tv, android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("01:30", seek.positionView.getText().toString());
        com.symerex.visualseek.VisualSeek model = seek.seekPreviewClient.getSeekView().visualSeek;
        settle(() -> model.prefetchRequests.contains(90));
        show(tv, "tv-seek-vod");
        assertEquals(server.origin() + "/media/thumbnails/vod/s-lake-house-s1e2/high/60.png",
                model.urlFor(model.thumbnails.get(model.thumbnailIndexFor(90))));
        assertEquals("1:30", seek.previewTime.getText().toString());

        // Issue 71: played to its end, The Storm offers the next episode; BACK leaves the postroll for the menu.
        AppStartTest.playToTheEnd(AppSettingsHolder.getInstance().sessionController);
        settle(() -> tv.getCurrentFragment() instanceof PostrollFragment);
        TvSettingsTest.remote(tv, android.view.KeyEvent.KEYCODE_BACK);
        settle(() -> !(tv.getCurrentFragment() instanceof PostrollFragment));
        show(tv, "tv-postroll-back");
        assertTrue(tv.getCurrentFragment() + " shows", tv.getCurrentFragment().isVisible());
    }
}
