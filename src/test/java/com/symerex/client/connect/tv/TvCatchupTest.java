package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.ObjectAdapter;

import app.catchup.CatchupFragment;
import app.catchup.CatchupItem;
import app.catchup.CatchupRowPresenter;
import app.media.url.AppSettingsHolder;
import app.playback.PlaybackSessionModel;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.live.LiveFragmentPage;
import com.symerex.client.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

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

/** The live page's catch-up grid on a TV, opened from the navigation menu's Guide entry and the page's Replay button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h1080dp-television")
public class TvCatchupTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, java.nio.file.Paths.get("stubs/server/data.json"));
    }

    @After
    public void endApp() {
        AppStartTest.endApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void deviceHasNetworkAndLocation() {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    /** Starts the TV, opens Guide from the menu and shows the buttons over the live page. */
    static LiveFragmentPage openLivePage(TvMainActivity tv) throws Exception {
        settle(() -> TvMainScreenTest.playing().startsWith("ch-101 "));
        TvSettingsTest.key(tv, KeyEvent.KEYCODE_MENU);
        TvBrowseTest.click(tv.getWindow().getDecorView(), tv.getString(R.string.menu_guide));
        settle(() -> tv.getMenu().currentPage instanceof LiveFragmentPage && ((LiveFragmentPage) tv.getMenu().currentPage).isResumed());
        LiveFragmentPage live = (LiveFragmentPage) tv.getMenu().currentPage;
        TvSettingsTest.press(tv, live.controlButton, KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> live.overlay.isOverlayVisible());
        return live;
    }

    /**
     * T10: Replay lists the ended programmes of the catch-up channels (News and Cinema, not Sports,
     * Kids or Local) within their catch-up time; choosing one and Watch plays its catch-up recording.
     */
    @Test
    public void replayListsTheCatchupProgrammesAndPlaysOne() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        LiveFragmentPage live = openLivePage(tv);
        TvSettingsTest.press(tv, live.overlay.getButtonReplay(), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> live.catchupView != null && live.catchupView.rowsAdapter != null && live.catchupView.rowsAdapter.size() == 2
                && programs((CatchupItem) live.catchupView.rowsAdapter.get(1)).size() > 0);
        show(tv, "tv-catchup");
        CatchupFragment catchup = live.catchupView;
        long now = TimeUtil.nowSeconds();
        List<String> channels = new ArrayList<>();
        Set<String> titles = new TreeSet<>();
        for (int i = 0; i < catchup.rowsAdapter.size(); i++) {
            CatchupItem row = (CatchupItem) catchup.rowsAdapter.get(i);
            channels.add(row.channel.channelId);
            for (ContentData program : programs(row)) {
                titles.add(program.getTitle());
                // Every programme has ended and started within the channel's catch-up time (a day).
                assertTrue(program.getTitle() + " at " + program.program.start_time + " in the catch-up day before " + now,
                        program.program.start_time >= now - row.channel.channelData.catchup_duration && program.program.end_time <= now);
            }
        }
        assertEquals(List.of("ch-101", "ch-104"), channels);
        assertEquals(Set.of("Morning Report", "Market Watch", "Weather Now", "Harbor Lights", "Midnight Vault"), titles);

        // The first programme of News that belongs to a series is chosen: its info card opens, and
        // its Watch button starts the programme's catch-up recording, which the stand-in computes
        // from the programme.
        ObjectAdapter news = ((CatchupItem) catchup.rowsAdapter.get(0)).getAdapter();
        int pick = 0;
        while (!(news.get(pick) instanceof ContentData) || ((ContentData) news.get(pick)).program.series_id == null) {
            pick++;
        }
        ContentData first = (ContentData) news.get(pick);
        androidx.leanback.widget.HorizontalGridView cards = ((CatchupRowPresenter.CatchupViewHolder) catchup.findRowViewHolderByPosition(0)).getGridView();
        cards.setSelectedPosition(pick);
        int at = pick;
        settle(() -> cards.findViewHolderForAdapterPosition(at) != null);
        View card = cards.findViewHolderForAdapterPosition(pick).itemView;
        TvSettingsTest.press(tv, card, KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> catchup.recordingModule.inlineModel != null);
        show(tv, "tv-catchup-card");
        // Robolectric runs no stream: the tuned channel's player reports its start as its media engine would.
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        TvBrowseTest.click(catchup.recordingModule.inlineView.getView(), tv.getString(R.string.episode_watch_button));
        String media = "catchup-" + first.id + " " + server.origin() + "/media/recording/catchup-" + first.id + "/index.m3u8?start="
                + first.program.start_time + "&end=" + first.program.end_time + "&";
        settle(() -> TvMainScreenTest.playing().startsWith(media));
        show(tv, "tv-catchup-play");
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith(media));
        PlaybackSessionModel session = AppSettingsHolder.getInstance().sessionController.currentSession;
        assertEquals(first.program.start_time, session.recordingContent.recording.recording_start_time);
        assertEquals(first.program.end_time, session.recordingContent.recording.recording_end_time);
    }

    /** T8: Local Channels opens the store page of the operator's local-channels app, which is not installed. */
    @Test
    public void localChannelsOpensTheStorePageOfTheConfiguredApp() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        LiveFragmentPage live = openLivePage(tv);
        TvSettingsTest.press(tv, live.overlay.getButtonLocalChannels(), KeyEvent.KEYCODE_DPAD_CENTER);
        Intent store = AppStartTest.nextStarted(tv);
        assertEquals("market://details?id=com.summitbroadband.localchannels", String.valueOf(store == null ? null : store.getData()));
    }

    static List<ContentData> programs(CatchupItem row) {
        List<ContentData> programs = new ArrayList<>();
        ObjectAdapter items = row.getAdapter();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ContentData) {
                programs.add((ContentData) items.get(i));
            }
        }
        return programs;
    }
}
