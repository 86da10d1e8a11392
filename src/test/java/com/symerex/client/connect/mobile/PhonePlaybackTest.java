package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.nextStarted;
import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.RecentsHelper;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.epg.EpgProgramsAdapter;
import com.symerex.client.connect.core.media.playback.ui.PlaybackControls;
import com.symerex.client.connect.mobile.epg.LiveFragment;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.connect.mobile.tablet.FeaturedFragment;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import player.FullscreenPlayerActivity;
import server.StandInServer;

/** M8 on the phone: the full-screen player's controls, the next episode it offers and its resume. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhonePlaybackTest {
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
    public void onWifiAtHome() {
        PhoneMainScreenTest.atHomeOnWifi();
    }

    /** A single tap on {@code view}, then the time the controls take to fade. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Arrival (Lake House 1x1) is featured: a tap shows the controls, which hide after three seconds
     * or at the next tap; watched for the first time to its end, the player offers the next episode,
     * whose button plays The Storm.
     */
    @Test
    public void aFeaturedEpisodeShowsControlsThatHideAndItsNextEpisodeButtonPlaysTheNextOne() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        FeaturedFragment featured = PhoneMainScreenTest.tab(main, 0, "p23-featured");
        int at = 0;
        while (!"Arrival".equals(featured.items.get(at).getTitle())) {
            at++;
        }
        PhoneMainScreenTest.list(featured.getView()).getChildAt(at).performClick();
        FullscreenPlayerActivity player = PhoneMainScreenTest.assertPlayerOpens(main);
        MobilePlaybackFragment playback = (MobilePlaybackFragment) player.getFragment();

        View controls = playback.getView().findViewById(R.id.shell_controls_overlay);
        tap(playback.getView());
        assertEquals("a tap shows the controls", View.VISIBLE, controls.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("they hide after three seconds", View.GONE, controls.getVisibility());
        tap(playback.getView());
        tap(playback.getView());
        assertEquals("a tap while they show hides them", View.GONE, controls.getVisibility());

        // Issue 66: the end of a first watch offers the episode after it.
        AppStartTest.playToTheEnd(playback.playbackController.session);
        View nextEpisode = ((PlaybackControls) playback.getView().findViewById(R.id.shell_playback_controls)).getNextEpisodeButton();
        settle(() -> nextEpisode.getVisibility() == View.VISIBLE);
        tap(playback.getView());
        show(player, "p23-next-episode");
        assertEquals("s-lake-house-s1e2", playback.postrollData.nextEpisode.getId());
        nextEpisode.performClick();
        settle(player::isFinishing);
        Intent next = nextStarted(player);
        assertEquals("The Storm", ((ContentData) next.getSerializableExtra(MobilePlaybackFragment.ARG_CONTENT)).getTitle());
    }

    /**
     * Lantern Bay from the Movies tab, played for 45 minutes of the program's clock and closed: its
     * player sends the position reached, which the user's watch history then gives for it (2700 s).
     */
    @Test
    public void anOnDemandTitleClosedBeforeItsEndIsSavedWhereItWasLeft() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        com.symerex.client.connect.mobile.movies.MoviesFragment movies = PhoneMainScreenTest.tab(main, 2, "p23-movies");
        int at = 0;
        while (!"Lantern Bay".equals(movies.contentList.get(at).title)) {
            at++;
        }
        PhoneMainScreenTest.list(movies.getView()).getChildAt(at).performClick();
        ActivityController<FullscreenPlayerActivity> player = Robolectric.buildActivity(FullscreenPlayerActivity.class, nextStarted(main)).setup();
        mediasession.PlaybackSession session = ((MobilePlaybackFragment) player.get().getFragment()).playbackController.session;
        settle(() -> session.player != null);
        AppStartTest.untilStarted(session);
        for (int i = 0; i < 270; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        player.get().getOnBackPressedDispatcher().onBackPressed();
        player.pause().stop().destroy();
        settle(() -> RecentsHelper.pendingRecentsCount == 0);
        assertEquals(2700L, com.symerex.client.connect.core.AppManager.bootstrap.getPrefsModel().getPlaybackPosition("m-lantern-bay"));
    }

    /**
     * Summit Kids (ch-103, no catch-up or start-over) plays from the guide. Sent to the background and
     * brought back, the player looks up the programme airing now on the channel and plays it again
     * from live, in a new playback session.
     */
    @Test
    public void aLiveProgrammeWithoutCatchUpPlaysAgainFromLiveWhenThePlayerComesBack() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        LiveFragment live = PhoneMainScreenTest.tab(main, 1, "p23-guide");
        EpgContentView grid = (EpgContentView) live.guide.contentView;
        settle(() -> grid.getChildCount() == 4);
        EpgProgramsAdapter.EpgRowViewHolder kids = (EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(2));
        kids.programRow.getChildAt(0).performClick();
        live.getView().findViewById(R.id.mobile_live_watch).performClick();
        ActivityController<FullscreenPlayerActivity> controller = Robolectric.buildActivity(FullscreenPlayerActivity.class, nextStarted(main)).setup();
        MobilePlaybackFragment playback = (MobilePlaybackFragment) controller.get().getFragment();
        settle(() -> playback.playbackController.session.currentSession != null);
        Object first = playback.playbackController.session.currentSession;
        playback.playbackController.session.getSessionHelper().onPlaying();
        assertEquals("ch-103", playback.playbackContent.getChannelId());

        controller.pause().stop();
        controller.restart().start().resume();
        settle(() -> playback.playbackController.session.currentSession != first);
        show(controller.get(), "p23-resumed-live");
        assertNotSame("a new session plays from live", first, playback.playbackController.session.currentSession);
        assertEquals("ch-103", playback.playbackContent.getChannelId());
    }
}
