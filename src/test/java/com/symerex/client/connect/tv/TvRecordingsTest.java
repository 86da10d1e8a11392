package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.series.RecordedSeriesFragment;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The TV's recordings, from the program's start on a TV against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h1080dp-television")
public class TvRecordingsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, java.nio.file.Paths.get("stubs/server/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** T15: a programme that aired is recorded, and the menu's Recordings entry lists it under Recorded. */
    @Test
    public void theRecordingsEntryListsWhatWasRecorded() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // Floors the current time in seconds to a 7200-second boundary, then steps back one slot:
        // at 10000 s this gives 10000 / 7200 * 7200 - 7200 = 0, so the id "ch-101~0" asks for the
        // ch-101 programme starting then.
        long aired = System.currentTimeMillis() / 1000 / 7200 * 7200 - 7200;
        ContentData programme = ContentDataMapper.fromProgram(AppManager.bootstrap.getGuideApi()
                .getProgramByIds("ch-101~" + aired).toBlocking().first().programs.get(0));
        RecordingManager.recordProgram(programme).await();

        TvBrowseTest.click(tv.getWindow().getDecorView(), "Recordings");
        // The page must be resumed first; its list fills later, so the next settle separately
        // waits for the title to appear.
        settle(() -> tv.getMenu().currentPage instanceof ManageRecordingFragment && ((ManageRecordingFragment) tv.getMenu().currentPage).isResumed());
        settle(() -> TvBrowseTest.find(tv.getWindow().getDecorView(), programme.getTitle()) != null);
        show(tv, "tv-recordings");
        assertTrue(String.valueOf(tv.getMenu().currentPage), tv.getMenu().currentPage instanceof ManageRecordingFragment);
        assertNotNull("the recording of " + programme.getTitle() + " is listed",
                TvBrowseTest.find(tv.getWindow().getDecorView(), programme.getTitle()));

        // Choosing the series card opens the series' recorded episodes.
        TvBrowseTest.click(tv.getWindow().getDecorView(), programme.getTitle());
        // The episodes load after the page shows, so it also waits for a non-empty adapter before
        // reading episodes.
        settle(() -> tv.getMenu().currentPage instanceof RecordedSeriesFragment && ((RecordedSeriesFragment) tv.getMenu().currentPage).adapter.size() > 0);
        show(tv, "tv-recorded-series");
        assertTrue(String.valueOf(tv.getMenu().currentPage), tv.getMenu().currentPage instanceof RecordedSeriesFragment);
        RecordedSeriesFragment episodes = (RecordedSeriesFragment) tv.getMenu().currentPage;
        // Ties the listed episode to the recorded programme through their series id.
        assertEquals(programme.seriesId, episodes.episodes.get(0).seriesId);
        assertNotNull("the recorded episode is listed", TvBrowseTest.find(episodes.getView(), programme.getTitle()));
    }
}
