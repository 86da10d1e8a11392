/*
 * Checks the Recently Watched row of the TV menu for an account whose data already holds a watched
 * partner-app movie, Night Run. The server reads a temporary copy of stubs/server/data.json,
 * created before the class and deleted after the server stops. One test presses the card and
 * inspects the intent the activity starts. The other reads Robolectric's record of ContentResolver
 * calls to check that the recents are written to the Watch Next programs table of TvContract.
 */
package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.nextStarted;
import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static com.symerex.client.connect.tv.TvMainScreenTest.playing;
import static com.symerex.client.connect.tv.TvSettingsTest.key;
import static com.symerex.client.connect.tv.TvSettingsTest.press;
import static com.symerex.client.connect.tv.TvSettingsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.tv.TvContract;
import android.view.KeyEvent;

import com.symerex.client.connect.mobile.AppStartTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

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
import org.robolectric.shadows.ShadowContentResolver;

import server.StandInServer;

/** The TV menu's Recently Watched row with a movie of a partner (OTT) app: Night Run, on Streamly. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvOttLinksTest {
    /**
     * Shared by both tests: set once before the first test and stopped after the last.
     */
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy of data.json, whose account watched Night Run before. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        // createTempFile already creates the file, so the copy needs REPLACE_EXISTING or it throws
        // FileAlreadyExistsException.
        data = Files.createTempFile("tv-ott", ".json");
        Files.copy(java.nio.file.Paths.get("stubs/server/data.json"), data, StandardCopyOption.REPLACE_EXISTING);
        server = StandInServer.start(8480, data);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // Deleted after the server stops, since the server reads the file until then.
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

    /** T9: clicking the recent's card opens Streamly (ott_apps' package) at the movie's deep link. */
    @Test
    public void clickingARecentOttCardOpensItsAppAtTheDeepLink() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // The startup tune of ch-101 is awaited before MENU is pressed, as in the main-screen
        // tests.
        settle(() -> playing().startsWith("ch-101 "));
        key(tv, KeyEvent.KEYCODE_MENU);
        // The card's title appears only once the recents have loaded.
        settle(() -> withText(tv.getWindow().getDecorView(), "Night Run") != null);
        show(tv, "tv-ott-recent");
        press(tv, withText(tv.getWindow().getDecorView(), "Night Run"), KeyEvent.KEYCODE_DPAD_CENTER);
        // nextStarted gives the intent the activity starts next, here the one from the press.
        Intent started = nextStarted(tv);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("com.streamly.tv", started.getPackage());
        // The intent must carry the movie's deep link as its data, not just the app's package.
        assertEquals("streamly://watch/sl-night-run", started.getDataString());
    }

    /** T9: the recents the menu shows are published to the Android TV Watch Next row through the TV provider. */
    @Test
    public void theRecentsArePublishedAsTheWatchNextRow() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> playing().startsWith("ch-101 "));
        key(tv, KeyEvent.KEYCODE_MENU);
        settle(() -> withText(tv.getWindow().getDecorView(), "Night Run") != null);
        ShadowContentResolver provider = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Waits until at least one insert is recorded before reading index 0.
        settle(() -> !provider.getInsertStatements().isEmpty());
        // Only the first delete's URI is checked, not whether it came before the insert.
        assertEquals(TvContract.WatchNextPrograms.CONTENT_URI, provider.getDeleteStatements().get(0).getUri());
        // The first insert is taken to be Night Run's program.
        ShadowContentResolver.InsertStatement program = provider.getInsertStatements().get(0);
        assertEquals(TvContract.WatchNextPrograms.CONTENT_URI, program.getUri());
        assertEquals("Night Run", program.getContentValues().getAsString(TvContract.WatchNextPrograms.COLUMN_TITLE));
        assertEquals("m-night-run", program.getContentValues().getAsString(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID));
        // Integer.valueOf keeps both sides boxed, so assertEquals compares two Integer objects.
        assertEquals(Integer.valueOf(TvContract.WatchNextPrograms.TYPE_MOVIE), program.getContentValues().getAsInteger(TvContract.WatchNextPrograms.COLUMN_TYPE));
    }
}
