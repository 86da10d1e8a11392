package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import androidx.lifecycle.Lifecycle;

import app.media.url.AppSettingsHolder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.epg.EpgFragment;
import com.symerex.client.connect.core.epg.EpgProgramsAdapter;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.live.LiveFragmentPage;

import java.nio.file.Files;
import java.nio.file.Path;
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

/** The live page's programme guide on a TV, opened from the navigation menu's Guide entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h1080dp-television")
public class TvGuideTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy whose client config turns favourites off. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("tv-guide", ".json");
        JsonObject json = JsonParser.parseString(Files.readString(com.symerex.client.connect.mobile.AppStartTest.subscribed("offer-sports"))).getAsJsonObject();
        json.getAsJsonObject("client_config").getAsJsonObject("defaults").addProperty("favorites_mode_supported", false);
        Files.writeString(data, json.toString());
        server = StandInServer.start(8480, data);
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

    @Before
    public void deviceHasNetworkAndLocation() {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    /**
     * C1: with favourites off, Left on the first programme of Summit Sports' row leaves the guide
     * for that channel, which plays full screen.
     */
    @Test
    public void leftFromARowsFirstProgrammeTunesItsChannel() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        LiveFragmentPage live = TvCatchupTest.openLivePage(tv);
        EpgContentView grid = (EpgContentView) live.liveView.contentView;
        settle(() -> first(grid, "ch-102") != null);
        // The app coming to the foreground while the guide is paused leaves the refresh to its resume.
        EpgFragment guide = live.liveView;
        guide.getParentFragmentManager().beginTransaction().setMaxLifecycle(guide, Lifecycle.State.STARTED).commitNow();
        guide.lifecycleListener.onForeground(false, false);
        assertFalse("no refresh runs while paused", guide.handler.hasCallbacks(guide.refreshTask));
        guide.getParentFragmentManager().beginTransaction().setMaxLifecycle(guide, Lifecycle.State.RESUMED).commitNow();
        assertTrue("the resume starts it", guide.handler.hasCallbacks(guide.refreshTask));
        show(tv, "tv-guide");
        // Robolectric runs no stream: the tuned channel's player reports its start as its media engine would.
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        TvSettingsTest.press(tv, first(grid, "ch-102"), KeyEvent.KEYCODE_DPAD_CENTER);
        // The remote's Left: the window looks for the next focus to the left, as on a device.
        tv.getCurrentFocus().focusSearch(View.FOCUS_LEFT);
        settle(() -> TvMainScreenTest.playing().startsWith("ch-102 "));
        show(tv, "tv-guide-tuned");
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith("ch-102 " + server.origin() + "/media/live/ch-102/"));
    }

    /** C1: on a screen showing fewer rows than channels, PAGE DOWN pages the guide to its last channels and PAGE UP back. */
    @Test
    @Config(qualifiers = "w960dp-h300dp-television")
    public void pageKeysPageTheGuide() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        LiveFragmentPage live = TvCatchupTest.openLivePage(tv);
        EpgContentView grid = (EpgContentView) live.liveView.contentView;
        settle(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4 && grid.getChildCount() > 1);
        List<String> first = rows(grid);
        show(tv, "tv-guide-short");
        assertEquals(first.toString(), "ch-101", first.get(0));
        assertTrue(first.toString(), !first.contains("ch-104"));
        TvSettingsTest.key(tv, KeyEvent.KEYCODE_PAGE_DOWN);
        settle(() -> rows(grid).contains("ch-104"));
        show(tv, "tv-guide-paged");
        assertTrue(rows(grid).toString(), rows(grid).contains("ch-104") && !rows(grid).contains("ch-101"));
        assertEquals("ch-104", grid.focusedChannelId);
        TvSettingsTest.key(tv, KeyEvent.KEYCODE_PAGE_UP);
        settle(() -> rows(grid).equals(first));
        assertEquals(first, rows(grid));
        assertEquals("ch-101", grid.focusedChannelId);
    }

    /** C1: Right along Summit News' row moves the guide's time on once the focus passes the programmes shown. */
    @Test
    public void rightAlongARowMovesTheGuidesTime() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        LiveFragmentPage live = TvCatchupTest.openLivePage(tv);
        EpgContentView grid = (EpgContentView) live.liveView.contentView;
        settle(() -> first(grid, "ch-101") != null);
        TvSettingsTest.press(tv, first(grid, "ch-101"), KeyEvent.KEYCODE_UNKNOWN);
        long start = grid.timeWindow.focusTime;
        for (int i = 0; i < 8 && grid.timeWindow.focusTime == start; i++) {
            View focused = grid.findFocus();
            focused.focusSearch(View.FOCUS_RIGHT).requestFocus(View.FOCUS_RIGHT);
            settle(() -> grid.findFocus() != focused && grid.timeWindow.focusTime != start);
        }
        show(tv, "tv-guide-later");
        assertTrue(grid.timeWindow.focusTime + " after " + start, grid.timeWindow.focusTime > start);
    }

    /** The channel ids of the guide's rows shown, top to bottom. */
    static List<String> rows(EpgContentView grid) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ids.add(((EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(i))).channel.channelId);
        }
        return ids;
    }

    /** The cell of the first programme in the channel's row, or null while the row shows none. */
    static View first(EpgContentView grid, String channelId) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            EpgProgramsAdapter.EpgRowViewHolder row = (EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(i));
            if (row.channel != null && channelId.equals(row.channel.channelId) && row.programRow.findViewHolderForAdapterPosition(0) != null) {
                return row.programRow.findViewHolderForAdapterPosition(0).itemView;
            }
        }
        return null;
    }
}
