/*
 * These tests check recording from TV details screens against a StandInServer started once on port
 * 8480 from the checked-in stubs/server/data.json. Each test signs in, opens a title through MENU,
 * Home and Summit Originals with TvBrowseTest's helpers, and sends RECORD as a key press. It then
 * polls with settle until find locates the options fragment anywhere in the activity's fragment
 * tree. key, find and openSeries are package-visible statics that other tests in this package
 * call.
 */
package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.recording.details.MovieDetailsFragment;
import app.tv.SeriesDetailsFragment;
import app.tv.cards.ContentRowItem;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.SimplifiedSeriesRecording;
import com.symerex.client.connect.tv.settings.recording.RecordAssetOptionsOverlayFragment;
import com.symerex.client.connect.tv.settings.recording.RecordingProgramOptionsFragment;
import com.symerex.client.connect.tv.settings.recording.SeriesOptionsFragment;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.modules.ModulePageFragment;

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

/** Recording on the TV from a details screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h2400dp-television")
public class TvRecordTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The data file is read directly, not copied, so any recordings made here live only in the
        // running server's state.
        server = StandInServer.start(8480, java.nio.file.Paths.get("stubs/server/data.json"));
    }

    @Before
    public void device() {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    @After
    public void endApp() {
        AppStartTest.endApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * C3 (first part): the RECORD key on a series' details fetches the recordings and, the series having no
     * rule yet, opens its recording options (before, it fetched again and again).
     */
    @Test
    public void recordASeriesFromItsDetails() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        openSeries(tv, "Morning Report");
        key(tv, KeyEvent.KEYCODE_MEDIA_RECORD);
        // A one-element array lets the settle lambda store the fragment it found, since a lambda
        // may only capture effectively final locals.
        SeriesOptionsFragment[] options = new SeriesOptionsFragment[1];
        settle(() -> (options[0] = find(tv.getSupportFragmentManager(), SeriesOptionsFragment.class)) != null && options[0].isResumed());
        show(tv, "tvr-series-options");
        assertNotNull("the series recording options are shown", options[0]);
        assertEquals("Morning Report Record options",
                ((TextView) options[0].getView().findViewById(R.id.series_options_title)).getText().toString());
        // The series id comes from the server's data for Morning Report, which shows the options
        // belong to that series.
        assertEquals("s-morning-report", options[0].presenter.getSeriesRecordingModel().seriesId);
    }

    /**
     * T16: RECORD on a title that airs on several channels, whose series the user records and whose
     * airings have all ended, opens the record options overlay with the airing that was recorded.
     */
    @Test
    public void recordOnATitleWhoseAiringsEndedListsItsRecordedAiring() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // Market Watch airs on Summit News an hour into each two-hour pass; the last one that ended.
        long now = System.currentTimeMillis() / 1000;
        // Passes start every 7200 seconds, with Market Watch airing 3600 seconds in; an airing
        // counts as ended once 1800 seconds past its start. For example, with now 13000 the pass
        // starts at 7200 and 12600 <= 13000, so aired is 10800. With now 10000, 12600 > 10000, so
        // aired falls back to the previous pass's airing at 3600.
        long aired = now / 7200 * 7200 + 3600 + 1800 <= now ? now / 7200 * 7200 + 3600 : now / 7200 * 7200 - 3600;
        // The program id joins the channel and the start time with a tilde. toBlocking().first()
        // waits for the guide's reply on the test thread.
        ContentData programme = ContentDataMapper.fromProgram(AppManager.bootstrap.getGuideApi()
                .getProgramByIds("ch-101~" + aired).toBlocking().first().programs.get(0));
        // Both awaits finish before the details open, so the recording and the series rule already
        // exist when RECORD is pressed.
        RecordingManager.recordProgram(programme).await();
        RecordingManager.startSeriesRecording(new SimplifiedSeriesRecording("s-market-watch", false, 0, List.of("ch-101"), false), "Market Watch").await();
        key(tv, KeyEvent.KEYCODE_MENU);
        TvBrowseTest.click(tv.getWindow().getDecorView(), "Home");
        ModulePageFragment home = TvBrowseTest.page(tv, null);
        TvBrowseTest.click(tv.getWindow().getDecorView(), "Summit Originals");
        TvBrowseTest.openCard(tv, TvBrowseTest.page(tv, home), "Market Watch");
        MovieDetailsFragment details = TvBrowseTest.settled(tv, MovieDetailsFragment.class);
        settle(() -> details.detailsContent != null);
        key(tv, KeyEvent.KEYCODE_MEDIA_RECORD);
        RecordingProgramOptionsFragment[] options = new RecordingProgramOptionsFragment[1];
        // The wait lasts until the rows are filled, not just until the fragment exists; otherwise
        // the size check below could see an empty adapter.
        settle(() -> (options[0] = find(tv.getSupportFragmentManager(), RecordingProgramOptionsFragment.class)) != null
                && options[0].rowsAdapter != null && options[0].rowsAdapter.size() > 0);
        show(tv, "tvr-shared-title-options");
        assertTrue(options[0].getParentFragment() instanceof RecordAssetOptionsOverlayFragment);
        // Only the one recorded airing is listed, even though the title airs on several channels.
        assertEquals(1, options[0].rowsAdapter.size());
        assertEquals(programme.program.id, ((ContentRowItem) options[0].rowsAdapter.get(0)).content.program.id);
    }

    /**
     * Opens the title's card from the Summit Originals page reached through Home. It returns once
     * the series details have loaded their content.
     */
    static SeriesDetailsFragment openSeries(TvMainActivity tv, String title) throws Exception {
        key(tv, KeyEvent.KEYCODE_MENU);
        TvBrowseTest.click(tv.getWindow().getDecorView(), "Home");
        ModulePageFragment home = TvBrowseTest.page(tv, null);
        TvBrowseTest.click(tv.getWindow().getDecorView(), "Summit Originals");
        ModulePageFragment network = TvBrowseTest.page(tv, home);
        TvBrowseTest.openCard(tv, network, title);
        SeriesDetailsFragment series = TvBrowseTest.settled(tv, SeriesDetailsFragment.class);
        settle(() -> series.detailsContent != null);
        return series;
    }

    /**
     * Down and up are both sent, so handlers that act on either event see a full press.
     */
    static void key(TvMainActivity tv, int code) {
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * This is a depth-first search in each manager's getFragments order. A fragment is checked
     * before its children, and the first match wins.
     */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // Child fragments are only searched for fragments currently added; null means none was
            // found.
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
