package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static com.symerex.client.connect.tv.TvMainScreenTest.playing;
import static com.symerex.client.connect.tv.TvSettingsTest.alert;
import static com.symerex.client.connect.tv.TvSettingsTest.press;
import static com.symerex.client.connect.tv.TvSettingsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import parental.ui.PinChallengeFragment;
import server.StandInServer;

/**
 * T2's notices over the channel that plays after sign-in (ch-101): the network-timeout message of
 * the player screen when the stream times out with no network, and the parental overlay (the PIN
 * challenge) over a programme the profile's parental controls block. In this class's data copy the
 * profile Home has its controls on, blocking TV-14 and TV-MA, and ch-101's programmes are rated TV-14.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvPlaybackNoticesTest {
    private static StandInServer server;
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("tv-playback-notices", ".json");
        JsonObject json = JsonParser.parseString(Files.readString(java.nio.file.Paths.get("stubs/server/data.json"))).getAsJsonObject();
        JsonObject control = json.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("profiles").get(0)
                .getAsJsonObject().getAsJsonObject("parental_control");
        control.addProperty("parental_control_enabled", true);
        control.add("tv_ratings", JsonParser.parseString("[\"TV-14\", \"TV-MA\"]"));
        for (JsonElement programme : json.getAsJsonArray("channels").get(0).getAsJsonObject().getAsJsonArray("schedule")) {
            programme.getAsJsonObject().addProperty("child_protection_rating", "TV-14");
        }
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

    /** Waits until the player has ch-101's media URL and returns the player screen. */
    private static BackgroundPlaybackFragment tunedToTheDefaultChannel(TvMainActivity tv) throws Exception {
        settle(() -> AppSettingsHolder.getInstance().getMediaPlayer() != null && playing().startsWith("ch-101 " + server.origin()));
        assertTrue(playing(), playing().startsWith("ch-101 " + server.origin() + "/media/live/ch-101/index.m3u8?"));
        for (Fragment f : tv.getSupportFragmentManager().getFragments()) {
            if (f instanceof BackgroundPlaybackFragment) {
                return (BackgroundPlaybackFragment) f;
            }
        }
        throw new AssertionError("no player screen");
    }

    /**
     * After sign-in ch-101 plays. Its programme is rated TV-14, which Home blocks: once the stream
     * is ready the parental overlay (the PIN challenge) shows over it, and PIN 1234 lets ch-101
     * play. Then the network goes and the media engine reports a timeout during streaming
     * (0x80060042): the player screen shows the network-timeout message with its code MED-823 and
     * no alert; the network back and the stream playing again, the message goes. (One sign-in: a
     * later sign-in in the same JVM waits in the playback checks for its vending refresh, as
     * TvPinChallengeTest says.)
     */
    @Test
    public void theParentalOverlayAndTheNetworkTimeoutMessageShowOnTheirConditions() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        tunedToTheDefaultChannel(tv);
        AppStartTest.untilStarted();
        settle(() -> tv.getMenu().currentPage instanceof PinChallengeFragment && ((PinChallengeFragment) tv.getMenu().currentPage).isResumed());
        show(tv, "tv-parental-overlay");
        assertTrue("the PIN challenge shows", tv.getMenu().currentPage instanceof PinChallengeFragment);
        assertEquals("TV-14", ((PinChallengeFragment) tv.getMenu().currentPage).getContentRating());
        TextView text = tv.findViewById(R.id.pin_enforcement_overlay_msg);
        assertEquals(tv.getString(R.string.parental_check_description), text.getText().toString());
        assertTrue("the challenge is on screen", text.isShown());
        View keys = tv.findViewById(R.id.pin_view_keys_container);
        for (char digit : "1234".toCharArray()) {
            press(tv, withText(keys, String.valueOf(digit)), KeyEvent.KEYCODE_DPAD_CENTER);
        }
        settle(() -> !(tv.getMenu().currentPage instanceof PinChallengeFragment));

        BackgroundPlaybackFragment player = tunedToTheDefaultChannel(tv);
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        assertEquals(View.GONE, player.networkErrorLayout.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        AppSettingsHolder.getInstance().getMediaPlayer().engine.getCallback().onError(0x80060042L, "Timeout exception during streaming");
        settle(() -> player.networkErrorLayout.getVisibility() == View.VISIBLE);
        // The restart after the error runs its passes; the message stays.
        int[] passes = new int[1];
        settle(() -> ++passes[0] > 20);
        show(tv, "tv-network-timeout");
        assertEquals(View.VISIBLE, player.networkErrorLayout.getVisibility());
        TextView message = tv.findViewById(R.id.network_timeout_error_textview);
        assertEquals(tv.getString(R.string.network_timeout_error_message) + " MED-823", message.getText().toString());
        assertTrue("the message is on screen", message.isShown());
        assertNull(alert());

        deviceHasNetworkAndLocation();
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        settle(() -> player.networkErrorLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, player.networkErrorLayout.getVisibility());
    }
}
