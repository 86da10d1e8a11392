package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.RowHeaderView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.tv.menu.tabs.LinearTabLayout;
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment;
import com.symerex.client.connect.tv.playback.PlaybackFragment;
import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment;

import java.util.ArrayList;
import java.util.List;

import app.media.url.AppSettingsHolder;
import mediasession.PlaybackSession;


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

import server.StandInServer;

/** The TV main screen from the program's start: the menu row, the startup tune and a deep link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvMainScreenTest {
    /**
     * Shared by the class's tests: set once before the first test and stopped after the last.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, com.symerex.client.connect.mobile.AppStartTest.subscribed("offer-sports"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The TV is online on Wi-Fi and may read its coarse location, as the playback checks ask. */
    @Before
    public void deviceHasNetworkAndLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // The active network is reported as connected Wi-Fi through Robolectric's
        // ConnectivityManager shadow.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Coarse location is granted, and the network provider is enabled with a last known fix,
        // so location reads return a value rather than nothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.33);
        here.setLongitude(-81.66);
        // The fix is stamped with the current time, so it reads as recent to any code that checks
        // its age.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** The live session playing now: its channel and media URL, or "nothing". */
    static String playing() {
        // Reads the session controller from the AppSettingsHolder singleton.
        PlaybackSession sessions = AppSettingsHolder.getInstance().sessionController;
        // Any missing link in the chain gives "nothing", so callers can poll with equals or
        // startsWith without a NullPointerException.
        if (sessions == null || sessions.currentSession == null || sessions.currentSession.liveContent == null) {
            return "nothing";
        }
        // Gives "channel-id url", for example "ch-101 " followed by the server origin and
        // "/media/live/ch-101/index.m3u8?", then a query.
        return sessions.currentSession.liveContent.id + " " + sessions.currentSession.sessionUrl;
    }

    /** The texts of the visible text views under root, within a view of the type. */
    static void texts(View root, Class<?> within, boolean inside, List<String> into) {
        // A hidden view prunes its whole subtree, even children whose own visibility is VISIBLE.
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        // Once an ancestor is of the given type, inside stays true for all its descendants.
        // Because the flag is passed by value, siblings outside that ancestor are unaffected.
        inside |= within.isInstance(root);
        // Empty labels are skipped, so only text a viewer could read is collected.
        if (inside && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            into.add(((TextView) root).getText().toString());
        }
        // The walk is depth first in child order, so the list follows the layout's order.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), within, inside, into);
            }
        }
    }

    /**
     * T2 then T1: the default channel plays full screen; MENU shows the TV's main_nav entries over Recently Watched.
     * T27: until the channel shows, the splash behind the player shows the stand-in's in-home marketing tile.
     */
    @Test
    public void signInTunesTheDefaultChannelAndMenuShowsTheMainNav() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // Waits until a session with live content exists.
        settle(() -> !playing().equals("nothing"));
        // A prefix match is used because the query after "?" is not fixed by the test.
        assertTrue(playing(), playing().startsWith("ch-101 " + server.origin() + "/media/live/ch-101/index.m3u8?"));
        // A one-element array is used because the lambda can only capture effectively final
        // locals, yet it must hand the found fragment out.
        BackgroundPlaybackFragment[] player = new BackgroundPlaybackFragment[1];
        settle(() -> {
            // If several BackgroundPlaybackFragments exist, the last one in the manager's list is
            // kept.
            for (Fragment f : tv.getSupportFragmentManager().getFragments()) {
                if (f instanceof BackgroundPlaybackFragment) {
                    player[0] = (BackgroundPlaybackFragment) f;
                }
            }
            // The splash must have an image controller before its string form can be searched for
            // the tile's URI.
            return player[0] != null && player[0].splashImageView.getController() != null;
        });
        assertEquals(View.VISIBLE, player[0].splashImageView.getVisibility());
        // String.valueOf tolerates a null controller, and the controller's toString is searched
        // for the image's "uri=" text.
        String tile = String.valueOf(player[0].splashImageView.getController());
        assertTrue(tile, tile.contains("uri=" + server.origin() + "/images/inhome-1.png"));

        TvSettingsTest.remote(tv, KeyEvent.KEYCODE_MENU);
        List<String> tabs = new ArrayList<>();
        settle(() -> {
            // The list is cleared on each poll because texts() only appends.
            tabs.clear();
            texts(tv.getWindow().getDecorView(), LinearTabLayout.class, false, tabs);
            return !tabs.isEmpty();
        });
        show(tv, "tv-main-menu");
        // Order matters: the tabs must appear in this left-to-right sequence.
        assertEquals(List.of("Home", "Guide", "Recordings", "On Demand", "Search", "Settings", "Apps"), tabs);
        List<String> rows = new ArrayList<>();
        // The row headers are read once, right after the tabs appear, with no separate wait.
        texts(tv.getWindow().getDecorView(), RowHeaderView.class, false, rows);
        assertEquals(List.of("Recently Watched"), rows);
        // Issue 71: the menu opens with the focus on its first tab, which the remote's OK opens.
        assertTrue(String.valueOf(tv.getWindow().getDecorView().findFocus()), TvSettingsTest.withText(tv.getWindow().getDecorView().findFocus(), "Home") != null);
        // OK on the focused Home tab must open the module page.
        TvSettingsTest.remote(tv, KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> tv.getMenu().currentPage instanceof com.symerex.client.connect.tv.modules.ModulePageFragment);
        show(tv, "tv-home-by-remote");
        assertTrue(String.valueOf(tv.getMenu().currentPage), tv.getMenu().currentPage instanceof com.symerex.client.connect.tv.modules.ModulePageFragment);
    }

    /** T3: CH+ tunes the next channel of the lineup, and a typed channel number tunes that channel. */
    @Test
    public void channelUpAndTypedNumberTuneTheNextAndTheTypedChannel() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> playing().startsWith("ch-101 "));
        assertTrue(playing(), playing().startsWith("ch-101 "));
        // Robolectric runs no stream: the player reports the start as its media engine would.
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        // A key down followed by its key up is sent, the pair a remote produces for one press.
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CHANNEL_UP));
        String next = "ch-102 " + server.origin() + "/media/live/ch-102/index.m3u8?";
        settle(() -> playing().startsWith(next));
        show(tv, "tv-channel-up");
        assertTrue(playing(), playing().startsWith(next));
        // The start is reported again for ch-102, as it was for ch-101 before CH+, before the
        // digits are typed.
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        // The digits 1, 0 and 3 make the channel number 103, which should tune ch-103.
        for (int digit : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_3}) {
            tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, digit));
            tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, digit));
        }
        String typed = "ch-103 " + server.origin() + "/media/live/ch-103/index.m3u8?";
        settle(() -> playing().startsWith(typed));
        show(tv, "tv-typed-103");
        assertTrue(playing(), playing().startsWith(typed));
    }

    /** T29: a summittv:// link sent to the TV main screen opens the screen it names. */
    @Test
    public void aLinkOpensTheScheduledRecordings() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("summittv://flow/recordings/scheduled"));
        // Delivered through onNewIntent to the activity already running, as a link arriving while
        // the screen is open.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv, link);
        settle(() -> tv.getMenu().currentPage instanceof ManageRecordingFragment);
        show(tv, "tv-link-recordings");
        assertTrue(String.valueOf(tv.getMenu().currentPage), tv.getMenu().currentPage instanceof ManageRecordingFragment);
    }

    /** The control bar that {@code key} shows over the content playing, once its player reported its start. */
    static PlaybackFragment controlBar(TvMainActivity tv, int key) throws InterruptedException {
        // Waits until a media player exists, because the next line calls it.
        settle(() -> AppSettingsHolder.getInstance().getMediaPlayer() != null);
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        settle(() -> true);
        TvRecordTest.key(tv, key);
        // The control bar counts as shown only when PlaybackFragment is current, its view exists
        // and its seekHost is visible.
        settle(() -> tv.getCurrentFragment() instanceof PlaybackFragment && tv.getCurrentFragment().getView() != null
                && ((PlaybackFragment) tv.getCurrentFragment()).seekHost.isShown());
        return (PlaybackFragment) tv.getCurrentFragment();
    }
}
