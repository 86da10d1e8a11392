package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static com.symerex.client.connect.tv.TvMainScreenTest.playing;
import static com.symerex.client.connect.tv.TvSettingsTest.key;
import static com.symerex.client.connect.tv.TvSettingsTest.press;
import static com.symerex.client.connect.tv.TvSettingsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.media.url.AppSettingsHolder;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.playback.ui.PlaybackControls;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.menu.NavMenuFragment;
import com.symerex.client.connect.tv.playback.PlaybackFragment;
import com.symerex.client.connect.tv.playback.PlaybackSeekHost;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/** The TV menu's Recently Watched row after the user watched a channel, and the control bar over the channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvRecentsTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy in which any time watched makes a live recent. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("tv-recents", ".json");
        String json = Files.readString(com.symerex.client.connect.mobile.AppStartTest.subscribed("offer-sports"));
        // Morning Report (an hour, from the schedule's anchor) airs on Summit News with forty minutes left, so that
        // no test of this class sees it end.
        long now = ReflectionHelpers.callStaticMethod(StandInServer.class, "now");
        Files.writeString(data, json.replace("\"min_live_recents_duration_secs\": 60", "\"min_live_recents_duration_secs\": 0")
                .replace("\"schedule_anchor\": 0", "\"schedule_anchor\": " + (now - 1200)));
        server = StandInServer.start(8480, data);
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

    @After
    public void endApp() {
        alert.AlertModel.dismissAll();
        AppStartTest.endApp();
    }

    /**
     * T1: the channel watched before 1 0 3 tunes Summit Kids is posted to the stand-in's recents and leads Recently Watched when MENU
     * opens; OK on its card plays it again.
     */
    @Test
    public void aChannelWatchedLeadsRecentlyWatched() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> playing().startsWith("ch-101 "));
        AppStartTest.untilStarted();
        Object watched = AppSettingsHolder.getInstance().sessionController.player;
        for (int digit : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_3}) {
            key(tv, digit);
        }
        // Summit Kids' own player has started before MENU: a stream that starts closes the menu.
        settle(() -> playing().startsWith("ch-103 " + server.origin()) && AppSettingsHolder.getInstance().sessionController.player != watched
                && AppSettingsHolder.getInstance().sessionController.player != null);
        for (int i = 0; i < 200 && !AppStartTest.playerState().equals("PLAY"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        key(tv, KeyEvent.KEYCODE_MENU);
        NavMenuFragment menu = (NavMenuFragment) tv.getMenu().currentPage;
        settle(() -> menu.recentsAdapter.size() > 1);
        show(tv, "tv-recents");
        assertEquals("ch-101", ((ContentData) menu.recentsAdapter.get(0)).getRefId());
        // The row's first card is brought into view, as the row's grid selects it.
        ((androidx.leanback.widget.ListRowPresenter.ViewHolder) menu.browseFragment.getRowViewHolder(1)).getGridView().setSelectedPosition(0);
        settle(() -> false);
        show(tv, "tv-recents-first");
        // The row may be refreshed with equal items (a diff keeps the cards bound to the earlier ones): the card is found by id.
        press(tv, withTag(tv.getWindow().getDecorView(), "ch-101"), KeyEvent.KEYCODE_DPAD_CENTER);
        String again = "ch-101 " + server.origin() + "/media/live/ch-101/index.m3u8?";
        settle(() -> playing().startsWith(again));
        assertTrue(playing(), playing().startsWith(again));
    }

    /**
     * The control bar: PAUSE while ch-101 plays shows it as the menu's page; its record button
     * records the programme airing and then reads Recording, its play/pause button pauses and
     * resumes the channel, and Back leaves it. Summit Kids (no catch-up) cannot be sought.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void pauseShowsTheControlBarWhichRecordsAndPauses() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> playing().startsWith("ch-101 "));
        PlaybackFragment bar = TvMainScreenTest.controlBar(tv, KeyEvent.KEYCODE_MEDIA_PAUSE);
        PlaybackControls controls = bar.getView().findViewById(R.id.shell_tv_playback_controls);
        show(tv, "tv-control-bar");
        assertEquals("Record", controls.getRecordButton().getText().toString());
        String programme = bar.getViewModel().getCurrentContent().program.id;
        // Record asks whether to record the series or the episode: this episode.
        assertTrue(controls.getRecordButton().performClick());
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(() -> "Recording".contentEquals(controls.getRecordButton().getText()));
        show(tv, "tv-control-bar-recording");
        assertEquals("Recording", controls.getRecordButton().getText().toString());
        assertEquals(programme, RecordingManager.getRecordingForProgram(programme).program_id);

        assertTrue(controls.getPrimaryButton().performClick());
        settle(() -> !AppSettingsHolder.getInstance().getMediaPlayer().engine.getPlayer().getPlayWhenReady());
        show(tv, "tv-control-bar-paused");
        assertEquals("Play", controls.getPrimaryButton().getText().toString());
        assertEquals(false, AppSettingsHolder.getInstance().getMediaPlayer().engine.getPlayer().getPlayWhenReady());
        assertTrue(controls.getPrimaryButton().performClick());
        assertEquals(true, AppSettingsHolder.getInstance().getMediaPlayer().engine.getPlayer().getPlayWhenReady());
        assertEquals("Pause", controls.getPrimaryButton().getText().toString());
        assertTrue(TvMainScreenTest.controlBar(tv, KeyEvent.KEYCODE_MEDIA_PAUSE) == bar);
        TvRecordTest.key(tv, KeyEvent.KEYCODE_BACK);
        settle(() -> !(tv.getCurrentFragment() instanceof PlaybackFragment));
        assertTrue(String.valueOf(tv.getCurrentFragment()), tv.getCurrentFragment() instanceof NavMenuFragment);

        // Back to the full-screen player, 1 0 3 tunes Summit Kids.
        tv.hideMenus(true);
        for (int digit : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_3}) {
            TvRecordTest.key(tv, digit);
        }
        settle(() -> playing().startsWith("ch-103 "));
        assertTrue(playing(), playing().startsWith("ch-103 "));
        PlaybackSeekHost kids = TvMainScreenTest.controlBar(tv, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE).seekHost;
        assertTrue(kids.seekBar.requestFocusFromTouch());
        int live = kids.seekBar.getProgress();
        TvRecordTest.key(tv, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(false, kids.canUserSeek());
        assertEquals(live, kids.seekBar.getProgress());
    }

    /** The view under root whose tag is the content of id {@code refId}, or null. */
    private static View withTag(View root, String refId) {
        if (root.getTag() instanceof ContentData && refId.equals(((ContentData) root.getTag()).getRefId())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withTag(((ViewGroup) root).getChildAt(i), refId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
