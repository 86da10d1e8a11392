package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static com.symerex.client.connect.tv.TvMainScreenTest.playing;
import static com.symerex.client.connect.tv.TvSettingsTest.alert;
import static com.symerex.client.connect.tv.TvSettingsTest.key;
import static com.symerex.client.connect.tv.TvSettingsTest.press;
import static com.symerex.client.connect.tv.TvSettingsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.parental.CustomPinEditTextView;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.playback.PlaybackNavigator;

import androidx.media3.common.MediaItem;

import app.media.url.AppSettingsHolder;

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
import org.robolectric.shadows.ShadowDialog;

import parental.ui.PinChallengeFragment;
import parentalcontrol.PinDialog;
import requests.PlaybackRequest2;
import server.StandInServer;

/**
 * T24 and C5: the profile Home (PIN 1234) has its parental controls on and blocks the TV ratings
 * TV-14 and TV-MA, the ratings of Summit Cinema's (ch-104) films; tuning ch-104 asks the PIN on the
 * PIN challenge over the film, and opening the film asks it in the playback checks, before it plays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvPinChallengeTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy where Home's controls are on and block TV-14 and TV-MA. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("tv-pin-challenge", ".json");
        JsonObject json = JsonParser.parseString(Files.readString(java.nio.file.Paths.get("stubs/server/data.json"))).getAsJsonObject();
        JsonObject control = json.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("profiles").get(0)
                .getAsJsonObject().getAsJsonObject("parental_control");
        control.addProperty("parental_control_enabled", true);
        control.add("tv_ratings", JsonParser.parseString("[\"TV-14\", \"TV-MA\"]"));
        Files.writeString(data, json.toString());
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

    /** Whether the PIN challenge is the screen showing. */
    private static boolean challenged(TvMainActivity tv) {
        return tv.getMenu().currentPage instanceof PinChallengeFragment && ((PinChallengeFragment) tv.getMenu().currentPage).isResumed();
    }

    /** Presses the digits of [pin] on the challenge's keypad. */
    private static void enterPin(TvMainActivity tv, String pin) {
        View keys = tv.findViewById(R.id.pin_view_keys_container);
        for (char digit : pin.toCharArray()) {
            press(tv, withText(keys, String.valueOf(digit)), KeyEvent.KEYCODE_DPAD_CENTER);
        }
    }

    /** The media URL the player's engine was given, or null. */
    private static String playerUrl() {
        MediaItem item = AppSettingsHolder.getInstance().getMediaPlayer().engine.getPlayer().getCurrentMediaItem();
        return item == null ? null : item.localConfiguration.uri.toString();
    }

    /** Waits until the player has [channel]'s media URL, then reports it started, as its media engine would. */
    private static void started(String channel) throws Exception {
        settle(() -> AppSettingsHolder.getInstance().getMediaPlayer() != null && playing().startsWith(channel + " " + server.origin()));
        assertTrue(playing(), playing().startsWith(channel + " " + server.origin()));
        // Robolectric runs no stream.
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
    }

    /**
     * T24, then C5. T24: channel 104 typed on the remote; once its stream is ready the PIN challenge
     * shows over the film. PIN 9999 is refused with the incorrect-PIN alert and the challenge stays;
     * PIN 1234 closes it and the player plays ch-104's media URL. C5: back on ch-101, the film airing
     * on ch-104 opened as the TV's screens open content: the parental check of the playback checks
     * asks the PIN (the PIN dialog of StartupChain's loader) before any media URL is asked for; PIN
     * 9999 is refused with the same alert and ch-101 plays on; PIN 1234 lets the checks go on and the
     * player gets ch-104's media URL. (One sign-in: a later sign-in in the same JVM does not finish
     * its vending refresh, so its playback checks wait.)
     */
    @Test
    public void aRatedFilmPlaysOnlyWithTheRightPin() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        started("ch-101");
        for (int digit : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_4}) {
            key(tv, digit);
        }
        String cinema = "ch-104 " + server.origin() + "/media/live/ch-104/index.m3u8?";
        settle(() -> playing().startsWith(cinema));
        AppStartTest.untilStarted();
        settle(() -> challenged(tv));
        show(tv, "tv-pin-challenge");
        assertTrue("the PIN challenge shows", challenged(tv));

        enterPin(tv, "9999");
        settle(() -> alert() != null);
        show(tv, "tv-pin-challenge-wrong");
        assertEquals(tv.getString(R.string.pin_incorrect_message), ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the challenge stays", challenged(tv));

        enterPin(tv, "1234");
        settle(() -> !challenged(tv));
        show(tv, "tv-pin-challenge-right");
        assertNull(alert());
        assertTrue(playing(), playing().startsWith(cinema));
        assertTrue(playerUrl(), playerUrl().startsWith(playing().substring("ch-104 ".length())));
        assertTrue(AppSettingsHolder.getInstance().getMediaPlayer().engine.getPlayer().getPlayWhenReady());

        // C5: the screens open content through the playback and its checks (as PlaybackChecksTest#play).
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        PlaybackNavigator screens = new PlaybackNavigator(tv, tv);
        screens.startPlayback(new PlaybackRequest2(ContentDataMapper.fromChannel(AppManager.bootstrap.getEpgManager().findChannel("ch-101")))).subscribe();
        started("ch-101");
        ContentData film = ContentDataMapper.fromProgram(AppManager.bootstrap.epgRepository().getProgram("ch-104"));
        assertTrue(film.rating + " is restricted for Home", film.isRestricted);
        Throwable[] refused = new Throwable[1];
        screens.startPlayback(new PlaybackRequest2(film)).subscribe(() -> { }, error -> refused[0] = error);
        settle(() -> ShadowDialog.getLatestDialog() instanceof PinDialog && ShadowDialog.getLatestDialog().isShowing());
        show(tv, "tv-pin-check");
        assertTrue("the PIN dialog shows", ShadowDialog.getLatestDialog() instanceof PinDialog);
        PinDialog pin = (PinDialog) ShadowDialog.getLatestDialog();

        ((CustomPinEditTextView) pin.findViewById(R.id.pin_enforcement_overlay_txt)).setText("9999");
        settle(() -> alert() != null);
        show(tv, "tv-pin-check-wrong");
        assertEquals(tv.getString(R.string.pin_incorrect_message), ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the PIN dialog stays", pin.isShowing());
        assertTrue(playing(), playing().startsWith("ch-101 "));

        ((CustomPinEditTextView) pin.findViewById(R.id.pin_enforcement_overlay_txt)).setText("1234");
        settle(() -> playing().startsWith(cinema));
        show(tv, "tv-pin-check-right");
        assertTrue(playing(), playing().startsWith(cinema));
        assertTrue("the PIN dialog is gone", !pin.isShowing());
        assertNull(refused[0]);
    }
}
