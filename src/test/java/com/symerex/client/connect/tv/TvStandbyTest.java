package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.mediaengine.PlayerState;
import com.symerex.client.connect.mobile.AppStartTest;

import app.base.BasePlayer;
import app.media.url.AppSettingsHolder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import server.StandInServer;

/** The TV player's standby screen after a time without keys, and leaving the app with Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvStandbyTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: the account's standby after 30 s, its screen for 20 s. */
    private static Path data;
    /** The app's timers once signed in: the test moves their time. */
    private final TestScheduler clock = new TestScheduler();

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("tv-standby", ".json");
        Files.copy(java.nio.file.Paths.get("stubs/server/data.json"), data, StandardCopyOption.REPLACE_EXISTING);
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonObject();
        json.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("extended_properties").addProperty("standby_timer", "30");
        json.getAsJsonObject("client_config").getAsJsonObject("device_types").getAsJsonObject("tv").addProperty("standby_ui_timeout_sec", 20);
        Files.write(data, json.toString().getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(8480, data);
    }

    @Before
    public void deviceHasNetworkAndLocation() {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    @After
    public void endApp() {
        RxJavaHooks.setOnComputationScheduler(null);
        AppStartTest.endApp();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Files.deleteIfExists(data);
    }

    private static void key(TvMainActivity tv, int key) {
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /** Time passes for the app's timers (once the ones just started are set, on their own thread). */
    private void pass(long seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The standby screen's Play button when it is shown over the player, else null. */
    private static View standby(TvMainActivity tv) {
        View resume = tv.findViewById(R.id.resumeButton);
        return resume != null && resume.isShown() ? resume : null;
    }

    /**
     * T6: after the account's 30 s without keys the standby screen covers the player; a key
     * starts the 30 s again. Play dismisses it and playback goes on until the next 30 s; left
     * alone for the screen's 20 s the standby screen closes the app. Its header shows the channel
     * (101) and the programme airing on it.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void standbyAfterTheTimeoutContinuesOrClosesTheApp() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> !TvMainScreenTest.playing().equals("nothing"));
        String playing = TvMainScreenTest.playing();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        // Robolectric runs no stream: the player reports the start as its media engine would.
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();

        pass(20);
        key(tv, KeyEvent.KEYCODE_MENU);
        pass(29);
        assertNull("a key starts the 30 s again", standby(tv));
        pass(1);
        assertTrue("standby 30 s after the last key", standby(tv) != null);
        show(tv, "tv-standby");
        assertEquals("101", ((TextView) tv.findViewById(R.id.txt_channel_num)).getText().toString());
        String programme = ((TextView) tv.findViewById(R.id.txt_series_title)).getText().toString();
        assertTrue(programme, java.util.Set.of("Morning Report", "Market Watch", "Weather Now").contains(programme));
        assertFalse("the header shows when it airs", ((TextView) tv.findViewById(R.id.txt_airtime_info)).getText().toString().isEmpty());

        // Robolectric hands the media session no transport controls: the session's player takes
        // the standby screen's pause, and its Play, as the session's callback would.
        BasePlayer player = AppSettingsHolder.getInstance().getMediaPlayer();
        player.pause();
        assertTrue(standby(tv).performClick());
        settle(() -> standby(tv) == null);
        assertNull("Play dismisses the standby screen", standby(tv));
        assertEquals("playback goes on", playing, TvMainScreenTest.playing());
        player.resume();
        player.callback.onStateChanged(PlayerState.PLAY);
        assertFalse(tv.isFinishing());

        pass(30);
        assertTrue("the timer started again: standby after 30 s more", standby(tv) != null);
        pass(20);
        show(tv, "tv-standby-closes");
        assertTrue("left alone, the standby screen closes the app", tv.isFinishing());
    }

    /** Back on the navigation menu's main row marks the entry; a second Back leaves the app. */
    @Test
    public void doubleBackOnTheMenuExits() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> !TvMainScreenTest.playing().equals("nothing"));
        key(tv, KeyEvent.KEYCODE_MENU);
        pass(0);
        key(tv, KeyEvent.KEYCODE_BACK);
        pass(0);
        show(tv, "tv-back-once");
        assertFalse("the first Back stays in the app", tv.isFinishing());
        assertEquals("the navigation menu stays", View.VISIBLE, tv.findViewById(R.id.shell_tv_menu).getVisibility());
        key(tv, KeyEvent.KEYCODE_BACK);
        pass(0);
        assertTrue("the second Back leaves the app", tv.isFinishing());
    }
}
