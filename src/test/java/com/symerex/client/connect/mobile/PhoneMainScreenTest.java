package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.nextStarted;
import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import alert.AlertModel;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.epg.EpgProgramAdapter;
import com.symerex.client.connect.core.epg.EpgProgramsAdapter;
import com.symerex.client.connect.core.epg.LiveFilterStore;
import com.symerex.client.connect.mobile.epg.LiveFragment;
import com.symerex.client.connect.mobile.movies.MoviesFragment;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.connect.mobile.tablet.FeaturedFragment;
import com.symerex.client.connect.tv.PlaybackChecksTest;
import com.symerex.client.vending.VendingManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import player.FullscreenPlayerActivity;
import server.StandInServer;

/**
 * The phone's main screen from the program's start: the featured, live guide, movies and
 * recordings tabs, what their taps open, and playback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneMainScreenTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy of its own, in which a test buys the Sports Pack. */
    private static Path data;
    /** The data with the Sports Pack bought. */
    private static String bought;

    @BeforeClass
    public static void startServer() throws Exception {
        data = AppStartTest.subscribed("offer-sports");
        bought = Files.readString(data);
        Files.copy(Paths.get("stubs/server/data.json"), data, StandardCopyOption.REPLACE_EXISTING);
        server = StandInServer.start(8480, data);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The phone is on Wi-Fi (Robolectric's default network reads as 2G, which the playback checks
     * refuse) and knows where it is (live channels play only where the location is known).
     */
    @Before
    public void onWifiAtHome() {
        atHomeOnWifi();
    }

    static void atHomeOnWifi() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location home = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        home.setLatitude(30.33);
        home.setLongitude(-81.66);
        home.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(home);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The guide's filter store is one per process and keeps the favourites of the app it was made
     * in; each test starts a new app in the same JVM, as a new process would start with none.
     */
    @Before
    public void newFilterStore() {
        LiveFilterStore.instance = null;
    }

    /** Shows the tab at position, waits until its first list holds items and returns the tab. */
    static <T extends Fragment> T tab(MainActivity main, int position, String name) throws Exception {
        main.viewPager.setCurrentItem(position);
        Fragment tab = main.tabAdapter.fragments.get(position);
        settle(() -> list(tab.getView()) != null && list(tab.getView()).getAdapter().getItemCount() > 0);
        show(main, name);
        @SuppressWarnings("unchecked") T typed = (T) tab;
        return typed;
    }

    static RecyclerView list(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The cell of the programme airing now in a guide row, on screen: the row begins at the half hour, which the programme before may still cover. */
    static RecyclerView.ViewHolder airing(RecyclerView row) throws Exception {
        settle(() -> ((EpgProgramAdapter) row.getAdapter()).programs.size() > 1);
        int at = ((EpgProgramAdapter) row.getAdapter()).programs.get(0).getProgramData().end_time > System.currentTimeMillis() / 1000 ? 0 : 1;
        row.scrollToPosition(at);
        settle(() -> row.findViewHolderForAdapterPosition(at) != null);
        return row.findViewHolderForAdapterPosition(at);
    }

    /** The player's session plays the programme chosen in the guide (programme times are in seconds). */
    static void assertPlaysTheChosenProgramme(String chosen, FullscreenPlayerActivity player) throws Exception {
        MobilePlaybackFragment playback = (MobilePlaybackFragment) player.getFragment();
        settle(() -> playback.playbackController.session.currentSession != null && chosen.equals(playback.playbackController.session.currentSession.getId()));
        assertEquals(chosen, playback.playbackController.session.currentSession.getId());
    }

    /** Waits for the full-screen player that a tap on main opens, and starts it. */
    static FullscreenPlayerActivity assertPlayerOpens(MainActivity main) throws Exception {
        Intent player = nextStarted(main);
        assertNotNull("the player opens", player);
        assertEquals(FullscreenPlayerActivity.class.getName(), player.getComponent().getClassName());
        FullscreenPlayerActivity activity = org.robolectric.Robolectric.buildActivity(FullscreenPlayerActivity.class, player).setup().get();
        settle(() -> false);
        show(activity, "p23-player");
        return activity;
    }

    @Test
    public void featuredTabListsTheFeaturedItemsAndATapPlaysOne() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        FeaturedFragment featured = tab(main, 0, "p23-featured");
        assertEquals(3, featured.items.size());
        list(featured.getView()).getChildAt(0).performClick();
        assertPlayerOpens(main);
    }

    @Test
    public void guideMarksAFavouriteShowsOnlyFavouritesAndPlaysAProgramme() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        LiveFragment live = tab(main, 1, "p23-guide");
        EpgContentView grid = (EpgContentView) live.guide.contentView;
        settle(() -> grid.getChildCount() == 4);
        // Issue 65: Summit Sports is sold in the Sports Pack, which the account has not bought: its programme shows the
        // purchase alert and does not play. Once bought, the alert's Cancel reads the purchases again and it plays.
        airing(((EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(1))).programRow).itemView.performClick();
        live.getView().findViewById(R.id.mobile_live_watch).performClick();
        String offer = main.getString(R.string.purchase_alert_title);
        settle(() -> PlaybackChecksTest.dialogWith(offer) != null);
        show(PlaybackChecksTest.dialogWith(offer), "p23-guide-purchase");
        assertNull("a channel not bought does not play", shadowOf(main).peekNextStartedActivity());
        // Issue 70: Cancel reads the purchases again. A Watch on Summit News while that read is on its way (the
        // stand-in answers once the Watch waits) waits for it; the read finds nothing bought and ends the wait.
        android.app.Dialog[] waiting = new android.app.Dialog[1];
        synchronized (server) {
            ((AlertDialog) PlaybackChecksTest.dialogWith(offer)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AlertModel.dismissAll();
            airing(((EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(0))).programRow).itemView.performClick();
            live.getView().findViewById(R.id.mobile_live_watch).performClick();
            settle(() -> (waiting[0] = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof app.playback.checks.VendingCheck.VendingUpdateDialog && d.isShowing()).findFirst().orElse(null)) != null);
        }
        assertNotNull("the Watch waits for the read", waiting[0]);
        Intent newsPlayer = nextStarted(main);
        assertNotNull("the wait ends with the read, and Summit News plays", newsPlayer);
        assertEquals(FullscreenPlayerActivity.class.getName(), newsPlayer.getComponent().getClassName());
        assertTrue("no wait is left up", !waiting[0].isShowing());
        airing(((EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(1))).programRow).itemView.performClick();
        live.getView().findViewById(R.id.mobile_live_watch).performClick();
        settle(() -> PlaybackChecksTest.dialogWith(offer) != null);
        Files.writeString(data, bought);
        ((AlertDialog) PlaybackChecksTest.dialogWith(offer)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertModel.dismissAll();
        settle(() -> !VendingManager.getInstance().state.getPurchases().isEmpty());
        String game = live.getSelected().program.id;
        live.getView().findViewById(R.id.mobile_live_watch).performClick();
        FullscreenPlayerActivity sports = assertPlayerOpens(main);
        assertPlaysTheChosenProgramme(game, sports);
        sports.getOnBackPressedDispatcher().onBackPressed();
        settle(sports::isFinishing);
        Files.copy(Paths.get("stubs/server/data.json"), data, StandardCopyOption.REPLACE_EXISTING);

        EpgProgramsAdapter.EpgRowViewHolder news = (EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(0));
        news.channelInfo.performClick();
        assertTrue(live.guide.loader.getFilterSettings().favorites.isFavorite("ch-101"));
        ((android.widget.CheckBox) live.getView().findViewById(R.id.mobile_live_favorites_only)).setChecked(true);
        settle(() -> grid.getAdapter().getItemCount() == 1);
        show(main, "p23-guide-favourites");
        assertEquals(1, grid.getAdapter().getItemCount());
        EpgProgramsAdapter.EpgRowViewHolder row = (EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(0));
        airing(row.programRow).itemView.performClick();
        show(main, "p23-guide-programme");
        String programme = live.getSelected().program.id;
        live.getView().findViewById(R.id.mobile_live_watch).performClick();
        assertPlaysTheChosenProgramme(programme, assertPlayerOpens(main));
    }

    @Test
    public void moviesTabListsTheMoviesAndATapPlaysOne() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        MoviesFragment movies = tab(main, 2, "p23-movies");
        assertEquals("North Star", movies.contentList.get(0).title);
        list(movies.getView()).getChildAt(0).performClick();
        assertPlayerOpens(main);
    }
}
