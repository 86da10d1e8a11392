package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static com.symerex.client.connect.tv.TvMainScreenTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.location.LocationInfo;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.playback.PlaybackNavigator;

import app.core.AppComponent;
import app.media.url.AppSettingsHolder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import requests.PlaybackRequest2;
import server.StandInServer;

/**
 * The checks before live playback on the TV, from the program's start: away from home a free
 * channel plays and a channel without out-of-home rights is refused, and the location the device
 * gives is read for the market the guide uses; a channel sold under a SKU the account has not
 * bought is refused with the purchase alert. The tests run in name order: the one that needs the
 * startup tune to play signs in first (a later sign-in in the same JVM does not finish its tune).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlaybackChecksTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy of the data file. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("playback-checks", ".json");
        writeData(false);
        server = StandInServer.start(8480, data);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Files.deleteIfExists(data);
    }

    /**
     * Writes the data file's copy that the stand-in answers from; away from home the account lists no
     * home network and ch-103 has no out-of-home rights.
     */
    private static void writeData(boolean awayFromHome) throws Exception {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        if (awayFromHome) {
            json.getAsJsonArray("accounts").get(0).getAsJsonObject().add("home_ips", new JsonArray());
            for (JsonElement channel : json.getAsJsonArray("channels")) {
                if (channel.getAsJsonObject().get("id").getAsString().equals("ch-103")) {
                    channel.getAsJsonObject().addProperty("is_out_of_home_playback_enabled", false);
                }
            }
        }
        Files.write(data, json.toString().getBytes(StandardCharsets.UTF_8));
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
     * Asks the TV's player for the guide's channel, as the TV's screens open content, and returns
     * where the refusal (the PlaybackException of the failed check) will be put. (Channel up/down and
     * typed numbers skip channels that ChannelSelector finds unplayable before any check runs.)
     */
    private static Throwable[] play(TvMainActivity tv, String channelId) {
        EpgChannel channel = AppManager.bootstrap.getEpgManager().findChannel(channelId);
        Throwable[] refused = new Throwable[1];
        new PlaybackNavigator(tv, tv).startPlayback(new PlaybackRequest2(ContentDataMapper.fromChannel(channel)))
                .subscribe(() -> { }, error -> refused[0] = error);
        return refused;
    }

    /** The shown dialog whose window shows [text], or null. */
    public static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View root = dialog.getWindow() == null ? null : dialog.getWindow().getDecorView();
            if (dialog.isShowing() && root != null && TvSettingsTest.withText(root, text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * C5 and C8, away from home (the stand-in sees the device outside the account's home network):
     * the free channel ch-101, allowed out of home, plays; ch-103, which has no out-of-home rights,
     * is refused by the in/out-of-home check (code 15, which shows no alert away from home). The
     * location the device's location manager gives is read again when the GPS is turned off, and
     * the market of that location becomes the one the guide uses.
     */
    @Test
    public void awayFromHomeAChannelWithoutOutOfHomeRightsIsRefused() throws Exception {
        writeData(true);
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> playing().startsWith("ch-101 "));
        assertTrue(playing(), playing().startsWith("ch-101 " + server.origin() + "/media/live/ch-101/index.m3u8?"));
        AppComponent app = (AppComponent) AppManager.dependencies;
        assertTrue("the stand-in answered out of home", app.getProfileManager().isOutOfHome());
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();

        Throwable[] refused = play(tv, "ch-103");
        settle(() -> refused[0] != null);
        show(tv, "tv-out-of-home-channel");
        assertEquals(15, ((PlaybackException) refused[0]).getErrorCode());
        assertTrue(playing(), playing().startsWith("ch-101 "));

        // The device has moved, and the user turns the GPS off: the app detects the location again
        // (network provider) and takes the market of that location for the guide.
        LocationManager locations = (LocationManager) tv.getSystemService(Context.LOCATION_SERVICE);
        Location moved = new Location(LocationManager.NETWORK_PROVIDER);
        moved.setLatitude(30.29);
        moved.setLongitude(-81.39);
        moved.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, moved);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        settle(() -> app.getLocationChecker().getLastLocation().getLatitude() == 30.29 && app.getLocationInfo().getCurrent().isValid());
        assertEquals(-81.39, app.getLocationChecker().getLastLocation().getLongitude(), 0.001);
        LocationInfo.Location market = app.getLocationInfo().getCurrent();
        assertEquals("national", market.getRegionId());
    }

    /**
     * C5: ch-102, sold in the Sports Pack which the account (of the stand-in's own data) has not
     * bought, is refused by the entitlement check (code 2) with the purchase alert.
     */
    @Test
    public void channelNotBoughtShowsThePurchaseAlert() throws Exception {
        writeData(false);
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");

        Throwable[] refused = play(tv, "ch-102");
        String title = tv.getString(R.string.purchase_alert_title);
        settle(() -> dialogWith(title) != null);
        show(tv, "tv-paid-channel");
        assertNotNull("the purchase alert shows", dialogWith(title));
        assertEquals(2, ((PlaybackException) refused[0]).getErrorCode());
        assertTrue(playing(), !playing().startsWith("ch-102 "));
    }
}
