package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.media.url.AppSettingsHolder;

import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.epg.EpgProgramsAdapter;
import com.symerex.client.connect.tv.live.LiveFragmentPage;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The preview card that the TV guide opens under a row, in a JVM of its own (the player of a second app in one JVM is not made). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h1080dp-television")
public class TvGuidePreviewTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, com.symerex.client.connect.mobile.AppStartTest.subscribed("offer-sports"));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void deviceHasNetworkAndLocation() {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    /**
     * C1: OK on Summit Sports' airing programme (an episode at any hour) opens its preview card
     * under the row; the card's Close closes it (Down then moves to the next row), and its Watch
     * tunes the channel.
     */
    @Test
    public void okOnAnAiringProgrammeOpensItsPreviewCard() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // Robolectric runs no stream: the startup channel's player reports its start as its media engine would.
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        LiveFragmentPage live = TvCatchupTest.openLivePage(tv);
        EpgContentView grid = (EpgContentView) live.liveView.contentView;
        settle(() -> TvGuideTest.first(grid, "ch-102") != null);
        View cell = TvGuideTest.first(grid, "ch-102");
        ViewGroup card = ((EpgProgramsAdapter.EpgRowViewHolder) grid.findContainingViewHolder(cell)).inlineContainer.getView();
        TvSettingsTest.press(tv, cell, KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> TvSettingsTest.withText(card, "Watch") != null);
        show(tv, "tv-guide-preview");
        assertTrue(grid.inlineController.isShowing());
        assertNotNull(TvSettingsTest.withText(card, grid.inlineController.programData.getContentData().name));
        TvSettingsTest.press(tv, TvSettingsTest.withText(card, "Close"), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> card.getChildCount() == 0);
        assertFalse(grid.inlineController.isShowing());
        // Down from the programme now moves on to the next channel's row, as before the card opened.
        cell.requestFocus();
        assertEquals("ch-103", ((EpgProgramsAdapter.EpgRowViewHolder) grid.findContainingViewHolder(cell.focusSearch(View.FOCUS_DOWN))).channel.channelId);
        TvSettingsTest.press(tv, cell, KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> TvSettingsTest.withText(card, "Watch") != null);
        TvSettingsTest.press(tv, TvSettingsTest.withText(card, "Watch"), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> TvMainScreenTest.playing().startsWith("ch-102 "));
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith("ch-102 " + server.origin() + "/media/live/ch-102/"));
    }
}
