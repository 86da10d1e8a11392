/*
 * Drives the TV live page of a signed-in TvMainActivity against a StandInServer on port 8480 whose
 * data subscribes the account to "offer-sports". The server is started once for the class and
 * stopped after it, each test's app is ended after the test, and the device's network and location
 * are prepared before each test by reusing TvMainScreenTest's setup. The test marks the fourth
 * guide row as a favourite and checks that favourites-only leaves just that row. It then picks the
 * Sports filter and gathers every programme of the filtered page's rows into sorted sets of
 * channel ids and titles.
 */
package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.epg.EpgProgramsAdapter;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.live.LiveFragment2;
import com.symerex.client.connect.tv.live.LiveFragmentPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import listeners.FilteredLiveFragment;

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

/** The live page's favourites-only button and live filters on a TV, opened from the menu's Guide entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h1080dp-television")
public class TvLiveFilterTest {
    /**
     * Shared by the class's tests: set once before the first test and stopped after the last.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, com.symerex.client.connect.mobile.AppStartTest.subscribed("offer-sports"));
    }

    @After
    public void endApp() {
        // Runs after every test, so each test starts its own activity through startAndSignIn.
        AppStartTest.endApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void deviceHasNetworkAndLocation() {
        // A fresh TvMainScreenTest instance is enough because its setup reads no fields and only
        // changes Robolectric shadows of the application.
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    /**
     * T7: in the guide Cinema is marked a favourite and Favourites only leaves only its row; the
     * Sports filter then opens the live page of that filter, listing only Summit Sports' programmes.
     */
    @Test
    public void favouritesOnlyAndASportsFilterListOnlyThoseChannels() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        LiveFragmentPage live = TvCatchupTest.openLivePage(tv);
        EpgContentView grid = (EpgContentView) live.liveView.contentView;
        // The four rows must be laid out before rows() reads them, because rows() reads only
        // attached child views.
        settle(() -> grid.getChildCount() == 4);
        assertEquals(List.of("ch-101", "ch-102", "ch-103", "ch-104"), rows(grid));
        ((EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(3))).channelInfo.performClick();
        TvSettingsTest.press(tv, live.overlay.getButtonFavorite(), KeyEvent.KEYCODE_DPAD_CENTER);
        // Both counts must reach 1: a filtered adapter alone does not mean the grid has dropped
        // its old child views, which rows() reads.
        settle(() -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);
        show(tv, "tv-live-favourites");
        assertEquals(List.of("ch-104"), rows(grid));

        TvSettingsTest.press(tv, live.overlay.getButtonFilter(), KeyEvent.KEYCODE_DPAD_CENTER);
        // Waits for a LiveFragment2 child whose view is inflated, so the "Sports" text exists
        // before it is clicked.
        settle(() -> live.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveFragment2 && f.getView() != null));
        show(tv, "tv-live-filters");
        TvBrowseTest.click(tv.getWindow().getDecorView(), "Sports");
        // More than one row is required because the loop below skips row 0. The loader must also
        // have finished, or the sets could miss programmes still being fetched.
        settle(() -> tv.getMenu().currentPage instanceof FilteredLiveFragment
                && ((FilteredLiveFragment) tv.getMenu().currentPage).rowAdapter != null
                && ((FilteredLiveFragment) tv.getMenu().currentPage).rowAdapter.size() > 1
                && !((FilteredLiveFragment) tv.getMenu().currentPage).contentLoader.loading);
        show(tv, "tv-live-sports");
        ArrayObjectAdapter windows = ((FilteredLiveFragment) tv.getMenu().currentPage).rowAdapter;
        Set<String> channels = new TreeSet<>();
        Set<String> titles = new TreeSet<>();
        // Starts at 1, so row 0 is never read. Every later row is cast to ListRow and its items to
        // ContentData, and a cast fails on any other type.
        for (int i = 1; i < windows.size(); i++) {
            ObjectAdapter programs = ((ListRow) windows.get(i)).getAdapter();
            for (int j = 0; j < programs.size(); j++) {
                channels.add(((ContentData) programs.get(j)).program.channel_id);
                titles.add(((ContentData) programs.get(j)).getTitle());
            }
        }
        // Exactly one channel id may appear: any programme from another channel makes the set
        // larger and fails.
        assertEquals(Set.of("ch-102"), channels);
        // The titles must be a non-empty subset of the two allowed titles, so an empty page cannot
        // pass; the message prints the titles found.
        assertTrue(titles.toString(), Set.of("Game Day Live", "Highlights").containsAll(titles) && !titles.isEmpty());
    }

    /** The channel ids of the guide's rows shown, top to bottom. */
    private static List<String> rows(RecyclerView grid) {
        // Collects ids in child order, top to bottom. Rows scrolled out of view are not children
        // and are left out.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ids.add(((EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(i))).channel.channelId);
        }
        return ids;
    }
}
