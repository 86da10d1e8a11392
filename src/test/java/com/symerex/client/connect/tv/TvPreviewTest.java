package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static com.symerex.client.connect.tv.TvMainScreenTest.playing;
import static com.symerex.client.connect.tv.TvSettingsTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.session.MediaSessionFactory;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.menu.NavMenuFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import mediasession.PlaybackSession;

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

/** The TV menu's Recently Watched row: a focused channel card plays its channel muted inside the card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvPreviewTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy in which the user watched Summit Kids (ch-103) before. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        // A temporary copy lets this class change the data without touching the shared
        // stubs/server/data.json; stopServer deletes it.
        data = Files.createTempFile("tv-preview", ".json");
        JsonObject json = JsonParser.parseString(Files.readString(java.nio.file.Paths.get("stubs/server/data.json"))).getAsJsonObject();
        JsonObject watched = new JsonObject();
        watched.addProperty("ref_type", "channel");
        watched.addProperty("ref_id", "ch-103");
        watched.addProperty("profile_id", "p-1");
        watched.addProperty("completed", false);
        watched.addProperty("creation_time", 1700000100);
        // The record is appended to the first account's recents array, so the server serves it
        // alongside whatever recents the shared data already holds.
        json.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("recents").add(watched);
        Files.writeString(data, json.toString());
        // The server is static and started once, so the sign-in and the test share it; port 8480
        // is the same one the other TV test classes use.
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

    /** The preview session the inline player made, or null. */
    private static PlaybackSession preview() {
        // Returns the first session whose type is RECENT, or null if there is none, so callers
        // poll until the inline player has made it.
        for (PlaybackSession session : MediaSessionFactory.sessions) {
            if (session.sessionType == MediaSessionType.RECENT) {
                return session;
            }
        }
        return null;
    }

    /** T28: Summit Kids was watched before, so its card is in Recently Watched; focusing the card previews the channel muted. */
    @Test
    public void focusingARecentChannelCardStartsItsMutedPreview() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // Waiting for ch-101 first makes sure the full-screen session exists before the menu
        // opens, so the last assertion can check it is untouched.
        settle(() -> playing().startsWith("ch-101 "));
        key(tv, KeyEvent.KEYCODE_MENU);
        NavMenuFragment menu = (NavMenuFragment) tv.getMenu().currentPage;
        settle(() -> TvSettingsTest.withText(tv.getWindow().getDecorView(), "Summit Kids") != null);
        View card = TvSettingsTest.withText(tv.getWindow().getDecorView(), "Summit Kids");
        // The text match may be an inner label; climbing parents reaches the first focusable
        // ancestor, the card that takes focus.
        while (!card.isFocusable()) {
            card = (View) card.getParent();
        }
        assertTrue(card.requestFocus());
        // The preview starts once the focus has rested on the card for half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The checks run in order so each null test guards the next dereference; an empty URL
        // means the session exists but has no stream yet.
        settle(() -> preview() != null && preview().currentSession != null && !preview().currentSession.sessionUrl.isEmpty());
        show(tv, "tv-preview-focused");
        // The menu adapter's pending playback names the channel of the focused card.
        assertEquals("ch-103", menu.menuAdapter.pendingPlayback.channel.channelId);
        PlaybackSession preview = preview();
        assertEquals("ch-103", preview.currentSession.liveContent.id);
        assertTrue(preview.currentSession.sessionUrl, preview.currentSession.sessionUrl.startsWith(server.origin() + "/media/live/ch-103/index.m3u8?"));
        assertTrue("the preview is muted", preview.playbackConfiguration.muted);
        // playing() reads the full-screen session, which is kept apart from the preview session
        // found by type.
        assertTrue("the full-screen channel plays on", playing().startsWith("ch-101 "));
    }
}
