package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import app.media.url.AppSettingsHolder;

import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.live.LiveFragmentPage;
import com.symerex.client.mediaengine.MediaEngine;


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

/** A channel number typed on the remote while the live page shows the programme guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h1080dp-television")
public class TvGuideNumberTest {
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

    /** T3 on the live page: a channel number typed over the guide tunes that channel. */
    @Test
    public void aNumberTypedOverTheGuideTunesItsChannel() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // Waits for the media player as well, because the next line calls it and would throw while
        // it is still null.
        settle(() -> TvMainScreenTest.playing().startsWith("ch-101 ") && AppSettingsHolder.getInstance().getMediaPlayer() != null);
        // The player reports its start as its media engine would; the menu closes then, before the page opens.
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        // Draining the main looper lets the menu close before openLivePage presses Menu to open it
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        LiveFragmentPage live = TvCatchupTest.openLivePage(tv);
        EpgContentView grid = (EpgContentView) live.liveView.contentView;
        // Waits for ch-103's row to show a programme, so the guide has loaded before the digits
        // are typed.
        settle(() -> TvGuideTest.first(grid, "ch-103") != null);
        // The keys 1, 0 and 3 type the number 103, and no confirming key follows; the assertion
        // below expects this to tune ch-103.
        for (int digit : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_3}) {
            TvSettingsTest.key(tv, digit);
        }
        String typed = "ch-103 " + server.origin() + "/media/live/ch-103/";
        settle(() -> TvMainScreenTest.playing().startsWith(typed));
        show(tv, "tv-guide-typed-103");
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith(typed));
    }

    /** A channel plays the stand-in's live playlist for three minutes of the program's clock, with no error alert. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void aChannelPlaysForThreeMinutesWithNoAlert() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> TvMainScreenTest.playing().startsWith("ch-101 ") && AppSettingsHolder.getInstance().getMediaPlayer() != null);
        AppStartTest.untilStarted();
        assertEquals("PLAY", AppStartTest.playerState());
        MediaEngine engine = AppSettingsHolder.getInstance().getMediaPlayer().engine;
        long start = engine.getCurrentPosition();
        // Each pass moves the main looper's clock on by one second, so 180 passes make three
        // minutes; the short real sleep lets work on other threads keep pace between passes.
        for (int second = 0; second < 180; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        show(tv, "tv-channel-3-minutes");
        assertFalse("no alert shows", alert.AlertState.isShowing);
        assertEquals("PLAY", AppStartTest.playerState());
        // Positions are in milliseconds: 170,000 rather than 180,000 allows ten seconds of slack
        // against the three minutes that ran.
        assertTrue(engine.getCurrentPosition() + " after " + start, engine.getCurrentPosition() - start >= 170_000);
    }
}
