package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static com.symerex.client.connect.tv.TvMainScreenTest.playing;
import static com.symerex.client.connect.tv.TvSettingsTest.key;
import static com.symerex.client.connect.tv.TvSettingsTest.press;
import static com.symerex.client.connect.tv.TvSettingsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import app.media.url.AppSettingsHolder;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.menu.NavMenuFragment;

import java.nio.file.Files;
import java.nio.file.Path;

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

/** The TV menu's Recently Watched row after the user watched a channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvRecentsTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy in which any time watched makes a live recent. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("tv-recents", ".json");
        String json = Files.readString(com.symerex.client.connect.mobile.AppStartTest.subscribed("offer-sports"));
        Files.writeString(data, json.replace("\"min_live_recents_duration_secs\": 60", "\"min_live_recents_duration_secs\": 0"));
        server = StandInServer.start(8480, data);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Files.deleteIfExists(data);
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
     * T1: the channel watched before CH+ is posted to the stand-in's recents and leads Recently Watched when MENU
     * opens; OK on its card plays it again.
     */
    @Test
    public void aChannelWatchedLeadsRecentlyWatched() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> playing().startsWith("ch-101 "));
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        shadowOf(Looper.getMainLooper()).idle();
        key(tv, KeyEvent.KEYCODE_CHANNEL_UP);
        settle(() -> playing().startsWith("ch-102 " + server.origin()));
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        shadowOf(Looper.getMainLooper()).idle();
        key(tv, KeyEvent.KEYCODE_MENU);
        NavMenuFragment menu = (NavMenuFragment) tv.getMenu().currentPage;
        settle(() -> menu.recentsAdapter.size() > 1);
        show(tv, "tv-recents");
        assertEquals("ch-101", ((ContentData) menu.recentsAdapter.get(0)).getRefId());
        press(tv, withText(tv.getWindow().getDecorView(), "Summit News"), KeyEvent.KEYCODE_DPAD_CENTER);
        String again = "ch-101 " + server.origin() + "/media/live/ch-101/index.m3u8?";
        settle(() -> playing().startsWith(again));
        assertTrue(playing(), playing().startsWith(again));
    }
}
