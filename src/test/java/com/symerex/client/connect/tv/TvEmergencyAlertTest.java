package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.media.url.AppSettingsHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.symerex.client.connect.mobile.AppStartTest;

import eas.EasAlertFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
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

/**
 * Emergency alerts on the TV: the alerts of the account's area (its FIPS code) are polled after
 * sign-in; a national alert tunes the alert channel, and the next alert shows its message, plays
 * its audio and brings back the channel the viewer was on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvEmergencyAlertTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy the run adds alerts to. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("tv-alerts", ".json");
        Files.copy(com.symerex.client.connect.mobile.AppStartTest.subscribed("offer-sports"), data, StandardCopyOption.REPLACE_EXISTING);
        // The alerts are polled every second (the service's poll period).
        JsonObject json = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        json.getAsJsonObject("client_config").getAsJsonObject("defaults").addProperty("eas_default_poll_period_secs", 1);
        Files.writeString(data, json.toString());
        server = StandInServer.start(8480, data);
    }

    @Before
    public void deviceHasNetworkAndLocation() {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    @After
    public void endApp() {
        AppStartTest.endApp();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Files.deleteIfExists(data);
    }

    /** Adds an alert for the account's area (FIPS 12031) to the stand-in's eas_alerts, newer than those there, on for ten minutes. */
    private static void addAlert(String id, String eventCode, String message, String audioUrl) throws Exception {
        JsonObject json = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        long now = System.currentTimeMillis() / 1000L;
        JsonObject alert = JsonParser.parseString("{\"fips_codes\": [\"12031\"], \"audio_seconds\": 1}").getAsJsonObject();
        alert.addProperty("id", id);
        alert.addProperty("event_code", eventCode);
        alert.addProperty("alert_message", message);
        alert.addProperty("audio_url", audioUrl);
        alert.addProperty("start_time", now - 5 + json.getAsJsonArray("eas_alerts").size());
        alert.addProperty("end_time", now + 600);
        json.getAsJsonArray("eas_alerts").add(alert);
        Files.writeString(data, json.toString());
    }

    /** T26: a national alert tunes the alert channel; the next alert shows, plays its audio and the channel watched before comes back. */
    @Test
    public void alertsTuneTheAlertChannelThenShowThePlayedAlertOverTheChannelWatchedBefore() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // What an alert screen showed when it started, and the size of the audio it was given: the
        // channel coming back may close it again.
        String[] shownMessage = new String[1];
        long[] shownAudioBytes = new long[1];
        tv.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
                if (fragment instanceof EasAlertFragment) {
                    shownMessage[0] = ((EasAlertFragment) fragment).messageView.getText().toString();
                    shownAudioBytes[0] = ((EasAlertFragment) fragment).alertData.file.length();
                }
            }
        }, true);
        settle(() -> TvMainScreenTest.playing().startsWith("ch-101 "));
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CHANNEL_UP));
        settle(() -> TvMainScreenTest.playing().startsWith("ch-102 "));
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();

        // The national alert (EAN) tunes the region's alert channel (ean_force_tune_channel_id).
        addAlert("eas-ean-1", "EAN", "National emergency message", null);
        settle(() -> TvMainScreenTest.playing().startsWith("ch-101 "));
        show(tv, "tv-alert-channel");
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith("ch-101 " + server.origin() + "/media/live/ch-101/"));
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();

        // A tornado warning: the channel watched before comes back, and its message shows while its audio plays.
        String message = "Tornado warning for Duval County until 6 PM. Take shelter now.";
        addAlert("eas-tor-1", "TOR", message, "/eas/v1/audio/eas-tor-1.wav");
        settle(() -> shownMessage[0] != null && TvMainScreenTest.playing().startsWith("ch-102 "));
        show(tv, "tv-alert-shown");
        assertEquals(message, shownMessage[0]);
        // The audio fetched once from the stand-in is what the alert screen plays: one second of 8 kHz 16-bit WAV.
        assertEquals(List.of("eas-tor-1"), server.alertAudioServed());
        assertEquals(44 + 2 * 8000, shownAudioBytes[0]);
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith("ch-102 " + server.origin() + "/media/live/ch-102/"));
    }
}
