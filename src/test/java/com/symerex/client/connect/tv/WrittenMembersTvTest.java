/*
 * Runs two Robolectric tests on a television-qualified screen against one StandInServer that the
 * whole class shares. The server is started once on port 8480 from stubs/server/data.json and
 * stopped after the last test. Before each test the device setup of TvMainScreenTest is reused,
 * and after each test AppStartTest.endApp ends the app, so every test starts and signs in from
 * scratch. The first test creates a series rule through RecordingManager and reads the server's
 * series recordings back. The second test drives the TV home page with a key press and clicks,
 * then waits for the movie details to show.
 */
package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.recording.details.MovieDetailsFragment;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.SimplifiedSeriesRecording;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.modules.ModulePageFragment;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.RecordingsResponse;

import java.util.ArrayList;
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

/** Members that the TV's screens and the stand-in reach once written (issue 30), from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h2400dp-television")
public class WrittenMembersTvTest {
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
        // Borrows another test's per-test setup, so both test classes put the device in the same
        // network and location state before the app starts.
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    @After
    public void endApp() {
        AppStartTest.endApp();
    }

    /** A series recording on Summit News: the stand-in's series recordings list the airings its rule scheduled. */
    @Test
    public void seriesRecordingsListTheRecordingsTheRuleScheduled() throws Exception {
        startAndSignIn(TvMainActivity.class, "tv");
        SimplifiedSeriesRecording rule = new SimplifiedSeriesRecording("s-morning-report");
        rule.getChannelIds().add("ch-101");
        // await blocks until the rule is created, so the read below sees the recordings it
        // scheduled.
        RecordingManager.startSeriesRecording(rule, "Morning Report").await();

        RecordingsResponse answer = RecordingManager.getApi().service
                .getSeriesRecordings(RecordingManager.getApi().accountId(), RecordingManager.getApi().profileId()).toBlocking().first();
        // Morning Report starts every two hours on ch-101: the next one is scheduled, and the rule covers 24 hours.
        long next = System.currentTimeMillis() / 1000 / 7200 * 7200 + 7200;
        List<String> programs = new ArrayList<>();
        for (Recording recording : answer.recordings) {
            // Every returned recording must carry the rule's series id, so recordings from any
            // other series would fail the test.
            assertEquals("s-morning-report", recording.series_id);
            programs.add(recording.program_id);
        }
        // next rounds the current second down to a multiple of 7200 and adds 7200. At 10,000 s
        // past the epoch it gives 7200 + 7200 = 14,400, so the expected id is "ch-101~14400".
        assertTrue(String.valueOf(programs), programs.contains("ch-101~" + next));
        // One airing every two hours over 24 hours gives 12 airings, and the bound allows one more
        // so an airing on the window's edge still passes.
        assertTrue(String.valueOf(programs), programs.size() >= 12 && programs.size() <= 13);
    }

    /** The home page's full-bleed Featured Movies tile: choosing it opens the movie's details. */
    @Test
    public void featuredTileOpensTheMovieDetails() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // The tuned channel fills the screen: MENU opens the navigation menu, whose Home entry is chosen.
        TvSettingsTest.key(tv, KeyEvent.KEYCODE_MENU);
        TvSettingsTest.press(tv, TvSettingsTest.withText(tv.getWindow().getDecorView(), "Home"), KeyEvent.KEYCODE_DPAD_CENTER);
        ModulePageFragment home = TvBrowseTest.page(tv, null);
        // The first item of the first section is the tile under test, and its title is used both
        // to click it and to find it again in the details.
        ContentData movie = home.sections.get(0).items.get(0);
        TvBrowseTest.click(tv.getWindow().getDecorView(), movie.getTitle());
        MovieDetailsFragment details = TvBrowseTest.settled(tv, MovieDetailsFragment.class);
        // The condition turns true once the title appears in the details view, so the assertion
        // below does not race the loading.
        settle(() -> TvBrowseTest.find(details.getView(), movie.getTitle()) != null);
        show(tv, "tvw-featured-details");
        assertTrue("the details show " + movie.getTitle(), TvBrowseTest.find(details.getView(), movie.getTitle()) != null);
    }
}
