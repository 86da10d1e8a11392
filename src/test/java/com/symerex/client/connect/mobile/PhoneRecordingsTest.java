package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.nextStarted;
import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.support.AppHelpers;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.mobile.home.subnav.SubNavigationChildFragment;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.connect.mobile.recordings.EpisodeListDelegate;
import com.symerex.client.connect.mobile.recordings.RecordingsSeeAllActivity;
import com.symerex.client.connect.mobile.recordings.SeriesRecordingsListFragment;
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment;
import com.symerex.client.connect.mobile.recordings.screens.ScheduledFragment;
import com.symerex.client.vending.VendingManager;
import com.symerex.client.vending.VendingState;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import player.FullscreenPlayerActivity;
import server.StandInServer;
import ui.actions.ActionUtils;

/** The phone's recordings tab from the program's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRecordingsTest {
    /**
     * Shared by all tests of the class; endApp replaces it after every test by stopping it and
     * calling startServer again.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port is fixed, so a restart must stop the old instance first, as endApp does.
        server = StandInServer.start(8480, java.nio.file.Paths.get("stubs/server/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** On Wi-Fi (Robolectric's default network reads as 2G, which the playback checks refuse). */
    @Before
    public void onWifi() {
        // The active network is replaced before each test; without it the playback checks see a 2G
        // connection and the play tests fail.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi with subtype 0, marked available, in both detailed and plain state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void endApp() throws Exception {
        // The app is ended before the server goes down; the restart then throws away every
        // recording the test made, so counts such as one series rule or two episodes hold for each
        // test.
        AppStartTest.endApp();
        // The next test starts from the data file's state again (the account has few device slots).
        server.stop();
        startServer();
    }

    /**
     * Looks up the ch-101 programme whose id is the channel and its start in epoch seconds joined
     * by "~", blocking on the guide API and mapping the first programme returned; for example
     * start 14400 asks for "ch-101~14400", so start should fall on a programme start of ch-101.
     */
    private static ContentData programme(long start) {
        return ContentDataMapper.fromProgram(AppManager.bootstrap.getGuideApi()
                .getProgramByIds("ch-101~" + start).toBlocking().first().programs.get(0));
    }

    /** M6: one programme aired and one to come are recorded; the tab lists both, See More lists the recorded series, a tap opens its episodes. */
    @Test
    public void recordingsTabListsRecordedAndScheduledAndSeeAllOpensTheSeries() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        // Integer division rounds now down to the two-hour block ch-101's schedule repeats in; for
        // example now = 10000 s gives 10000 / 7200 = 1, so slot = 7200, the block before starts at
        // 0 and the next at 14400.
        long slot = System.currentTimeMillis() / 1000 / 7200 * 7200;
        ContentData aired = programme(slot - 7200);
        ContentData coming = programme(slot + 7200);
        RecordingManager.recordProgram(aired).await();
        RecordingManager.recordProgram(coming).await();

        main.viewPager.setCurrentItem(3, false);
        ManageRecordingsFragment tab = (ManageRecordingsFragment) main.tabAdapter.fragments.get(3);
        settle(() -> tab.getView() != null && tab.getChildFragmentManager().findFragmentById(R.id.manage_recordings_content) != null);
        ScheduledFragment rows = (ScheduledFragment) tab.getChildFragmentManager().findFragmentById(R.id.manage_recordings_content);
        // Waits for the meter's hours text as well as the recorded row, since the screenshot and
        // the meter assertions read both.
        settle(() -> rows.getAdapter() != null && rows.getAdapter().getTags().contains("recorded_series")
                && tab.getMeterHolder().getHoursText().length() > 0);
        show(main, "p23-recordings");
        ScheduledFragment.RowSection section = rows.getAdapter();
        assertEquals("100 hours allotted", tab.getMeterHolder().getHoursText().getText().toString());
        // Issue 70: the share used reads on the tab's background.
        int background = main.obtainStyledAttributes(new int[] {android.R.attr.colorBackground}).getColor(0, 0);
        // 4.5 is the WCAG minimum contrast ratio for normal text, computed between the allotted
        // text's current color and that background.
        assertTrue("the share used reads on the background", androidx.core.graphics.ColorUtils.calculateContrast(tab.getMeterHolder().getAllottedText().getCurrentTextColor(), background) >= 4.5);
        // The index of a tag in getTags is the same as the row's index in getRows and its adapter
        // position in the recycler, which the lookup below relies on.
        int recorded = section.getTags().indexOf("recorded_series");
        assertEquals(aired.getTitle(), section.getRows().get(recorded).items.get(0).getTitle());
        int scheduled = section.getTags().indexOf("scheduled_individual");
        assertEquals(coming.getTitle(), section.getRows().get(scheduled).items.get(0).getTitle());

        ScheduledFragment.RowsAdapter.RowHolder row = (ScheduledFragment.RowsAdapter.RowHolder) section.getRecyclerView().findViewHolderForAdapterPosition(recorded);
        row.getSeeAllView().performClick();
        // Robolectric records started intents instead of launching them, so the next screen is
        // built from this intent by hand.
        Intent seeAll = nextStarted(main);
        assertNotNull("See More opens the category", seeAll);
        assertEquals(RecordingsSeeAllActivity.class.getName(), seeAll.getComponent().getClassName());
        assertEquals("recorded_series", seeAll.getStringExtra("data_source_id"));
        RecordingsSeeAllActivity list = Robolectric.buildActivity(RecordingsSeeAllActivity.class, seeAll).setup().get();
        // The see-all list fills asynchronously, so the test waits until at least one module is
        // present.
        settle(() -> list.modules.size() > 0);
        show(list, "p23-recordings-see-all");
        assertEquals(aired.getTitle(), ((ContentData) list.modules.get(0)).getTitle());

        list.recyclerView.getChildAt(0).performClick();
        Intent series = nextStarted(list);
        assertNotNull("a tap on the series opens its episodes", series);
        // The series deep link carries the series id and the recording's channel as a query
        // parameter.
        assertEquals("summittv://series_recording_details/s-morning-report?channelId=ch-101", series.getDataString());
    }

    /** The rows of the recordings tab, while its view is shown; null while it has none. */
    private static ScheduledFragment rows(MainActivity main) {
        // Returns null while the tab fragment does not exist yet or has no view, so each settle
        // condition checks for null before reading the adapter.
        ManageRecordingsFragment tab = (ManageRecordingsFragment) main.tabAdapter.fragments.get(3);
        return tab == null || tab.getView() == null ? null
                : (ScheduledFragment) tab.getChildFragmentManager().findFragmentById(R.id.manage_recordings_content);
    }

    /** Issue 53: the tab, seen empty, lists a programme recorded while the user was on the guide once the user comes back to it. */
    @Test
    public void theTabListsARecordingMadeWhileTheUserWasOnTheGuideWhenTheUserComesBack() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        main.viewPager.setCurrentItem(3, false);
        // All three checks run on every poll through a fresh rows(main) lookup, because the tab's
        // child fragment can be replaced when the pager leaves and returns.
        settle(() -> rows(main) != null && rows(main).getAdapter() != null && rows(main).getAdapter().getEmptyView().getVisibility() == View.VISIBLE);
        show(main, "p23-recordings-empty");
        assertEquals("No recordings are scheduled", ((TextView) rows(main).getAdapter().getEmptyView()).getText().toString());

        // The recording is made while the guide tab is current, so the tab has to pick it up when
        // it is shown again rather than on its first load.
        main.viewPager.setCurrentItem(1, false);
        // The same two-hour arithmetic as above, giving the start of the next block on ch-101.
        ContentData coming = programme(System.currentTimeMillis() / 1000 / 7200 * 7200 + 7200);
        RecordingManager.recordProgram(coming).await();
        main.viewPager.setCurrentItem(3, false);
        settle(() -> rows(main) != null && rows(main).getAdapter() != null && rows(main).getAdapter().getTags().contains("scheduled_individual"));
        show(main, "p23-recordings-back");
        ScheduledFragment.RowSection section = rows(main).getAdapter();
        assertEquals(coming.getTitle(), section.getRows().get(section.getTags().indexOf("scheduled_individual")).items.get(0).getTitle());
    }

    /** Issue 53: a movie to come (Harbor Lights on ch-104) is recorded; See More on the Scheduled Movies row lists it. */
    @Test
    public void seeMoreOfTheScheduledMoviesListsTheScheduledMovie() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        // ch-104's schedule (Harbor Lights, 2 h, then Midnight Vault, 1.5 h) repeats from 0: its next pass starts with the movie.
        long pass = 12600;
        ContentData movie = ContentDataMapper.fromProgram(AppManager.bootstrap.getGuideApi()
                .getProgramByIds("ch-104~" + (System.currentTimeMillis() / 1000 / pass + 1) * pass).toBlocking().first().programs.get(0));
        RecordingManager.recordProgram(movie).await();
        // Issue 65: a programme of no series to come (Weather Now, the last half hour of ch-101's two-hour schedule) is listed with the movies.
        RecordingManager.recordProgram(ContentDataMapper.fromProgram(AppManager.bootstrap.getGuideApi()
                .getProgramByIds("ch-101~" + ((System.currentTimeMillis() / 1000 / 7200 + 1) * 7200 + 5400)).toBlocking().first().programs.get(0))).await();
        main.viewPager.setCurrentItem(3, false);
        // Waits for the movies row, which both recordings should fill.
        settle(() -> rows(main) != null && rows(main).getAdapter() != null && rows(main).getAdapter().getTags().contains("scheduled_movies"));
        show(main, "p23-recordings-movies");
        ScheduledFragment.RowSection section = rows(main).getAdapter();
        int movies = section.getTags().indexOf("scheduled_movies");
        // Each row's title is read through getCurrentTitle at the index of its tag.
        assertEquals("Scheduled Movies", section.getRows().get(movies).getCurrentTitle());
        assertEquals("Scheduled Episodes", section.getRows().get(section.getTags().indexOf("scheduled_individual")).getCurrentTitle());
        // The titles are compared as sets, so the order in which the row lists them does not
        // matter.
        java.util.Set<String> listed = new java.util.HashSet<>(java.util.Arrays.asList("Harbor Lights", "Weather Now"));
        assertEquals(listed, section.getRows().get(movies).items.stream().map(ContentData::getTitle).collect(java.util.stream.Collectors.toSet()));
        ((ScheduledFragment.RowsAdapter.RowHolder) section.getRecyclerView().findViewHolderForAdapterPosition(movies)).getSeeAllView().performClick();
        Intent seeAll = nextStarted(main);
        assertNotNull("See More opens the category", seeAll);
        assertEquals("scheduled_movies", seeAll.getStringExtra("data_source_id"));
        RecordingsSeeAllActivity list = Robolectric.buildActivity(RecordingsSeeAllActivity.class, seeAll).setup().get();
        // More than one module, since both scheduled items must be loaded before the titles are
        // compared.
        settle(() -> list.modules.size() > 1);
        show(list, "p23-scheduled-movies-see-all");
        assertEquals(listed, list.modules.stream().map(item -> ((ContentData) item).getTitle()).collect(java.util.stream.Collectors.toSet()));
    }

    /** M6: two aired episodes of a series are recorded; a tap on the series in the tab lists both with their expiry, a tap on one plays it. */
    @Test
    public void recordedSeriesListsItsEpisodesWithExpiryAndATapPlaysOne() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        // Two earlier blocks of ch-101 are recorded, both aired episodes of the same series.
        long slot = System.currentTimeMillis() / 1000 / 7200 * 7200;
        RecordingManager.recordProgram(programme(slot - 14400)).await();
        RecordingManager.recordProgram(programme(slot - 7200)).await();
        main.viewPager.setCurrentItem(3, false);
        ManageRecordingsFragment tab = (ManageRecordingsFragment) main.tabAdapter.fragments.get(3);
        settle(() -> tab.getView() != null && tab.getChildFragmentManager().findFragmentById(R.id.manage_recordings_content) != null);
        ScheduledFragment rows = (ScheduledFragment) tab.getChildFragmentManager().findFragmentById(R.id.manage_recordings_content);
        settle(() -> rows.getAdapter() != null && rows.getAdapter().getTags().contains("recorded_series"));
        int recorded = rows.getAdapter().getTags().indexOf("recorded_series");
        ((ScheduledFragment.RowsAdapter.RowHolder) rows.getAdapter().getRecyclerView().findViewHolderForAdapterPosition(recorded)).getItemViews().getChildAt(0).performClick();
        // The tap's intent is opened in the container activity, whose fragment_container holds the
        // series' episode list.
        MobileFragmentContainerActivity page = Robolectric.buildActivity(MobileFragmentContainerActivity.class, nextStarted(main)).setup().get();
        SeriesRecordingsListFragment episodes = (SeriesRecordingsListFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = episodes.getView().findViewById(R.id.shell_recordings_list);
        // Both recorded episodes must be laid out before their rows are read.
        settle(() -> list.getChildCount() == 2);
        show(page, "p23-recorded-series");
        assertEquals("Morning Report", page.getSupportActionBar().getTitle());
        // ch-101 keeps recordings 14 days (data.json): the episodes that ended at slot - 3 h and slot - 1 h expire 14 days on.
        java.util.List<String> expiries = java.util.Arrays.asList(slot - 10800, slot - 3600).stream()
                .map(end -> "Expires " + new java.text.SimpleDateFormat("M/d/yy").format(new java.util.Date((end + 1209600) * 1000))).collect(java.util.stream.Collectors.toList());
        // Each row's date text only has to end with one of the two expiry strings, so the order of
        // the episodes is not assumed; the dates are formatted in the default time zone, as the
        // app's text is.
        for (int i = 0; i < 2; i++) {
            EpisodeListDelegate.EpisodeViewHolder row = (EpisodeListDelegate.EpisodeViewHolder) list.findViewHolderForAdapterPosition(i);
            assertEquals("Morning Report", row.titleView.getText().toString());
            String date = row.dateTimeView.getText().toString();
            assertTrue(date, expiries.stream().anyMatch(date::endsWith));
        }

        // Playback waits for the offers and subscriptions read after sign-in (VendingCheck).
        settle(() -> VendingManager.getInstance().state.refreshState == VendingState.RefreshState.UPDATED);
        ((EpisodeListDelegate.EpisodeViewHolder) list.findViewHolderForAdapterPosition(0)).playButton.performClick();
        // The play button's intent, captured instead of launched.
        Intent player = nextStarted(page);
        assertNotNull("the episode plays", player);
        FullscreenPlayerActivity screen = Robolectric.buildActivity(FullscreenPlayerActivity.class, player).setup().get();
        MobilePlaybackFragment playback = (MobilePlaybackFragment) screen.getFragment();
        // Polls until the player has a session; playbackUrl gives "" until then.
        settle(() -> playbackUrl(playback).length() > 0);
        assertTrue(playbackUrl(playback), playbackUrl(playback).startsWith(server.origin() + "/media/recording/rec-"));
    }

    /** M6: an episode's more actions offer Play and Delete; Delete removes its recording at the stand-in and its row from the list. */
    @Test
    public void anEpisodesMoreActionsDeleteItsRecording() throws Exception {
        // The main activity is not kept: the episode page is opened directly from its deep link
        // below, without a channelId.
        startAndSignIn(MainActivity.class, "phone");
        long slot = System.currentTimeMillis() / 1000 / 7200 * 7200;
        RecordingManager.recordProgram(programme(slot - 14400)).await();
        RecordingManager.recordProgram(programme(slot - 7200)).await();
        MobileFragmentContainerActivity page = Robolectric.buildActivity(MobileFragmentContainerActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("summittv://series_recording_details/s-morning-report"))).setup().get();
        RecyclerView list = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.shell_recordings_list);
        settle(() -> list.getChildCount() == 2);
        // The dialog shown before the tap is kept so the wait below only ends on a new dialog.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        ((EpisodeListDelegate.EpisodeViewHolder) list.findViewHolderForAdapterPosition(0)).moreActionsButton.performClick();
        settle(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog options = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the more-actions dialog is Play.
        assertEquals(page.getString(R.string.play_button_title), options.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The neutral button is Delete; the list should then drop to one row.
        options.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle(() -> list.getChildCount() == 1);
        assertEquals(1, list.getChildCount());
        RecordingManager.fetchRecordings().toBlocking().first();
        assertEquals(1, RecordingUtils.getRecordedEpisodes("s-morning-report").size());
    }

    private static String playbackUrl(MobilePlaybackFragment playback) {
        // getPlaybackSession throws IllegalStateException before a session exists; turning that
        // into "" lets settle keep polling on the length.
        try {
            return playback.getPlaybackSession().sessionUrl;
        } catch (IllegalStateException notYet) {
            return "";
        }
    }

    /** M4: the sub-navigation route the app builds opens its page, which lists the tile's movies. */
    @Test
    public void subNavigationRouteOpensItsPage() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        // The extras give the page its title and the query its list is read from.
        Intent extras = new Intent()
                .putExtra("sub_navigation_page_title", "Movies")
                .putExtra("sub_navigation_page_source_query", "https://guide/search.json?ref_types=vod");
        // Starts the route the app builds from the sub-navigation path string, formatted with no
        // arguments.
        AppHelpers.startActivityWithOptions(main, ActionUtils.format(main.getString(R.string.path_sub_navigation_child_page), null), null, -1, extras);
        Intent route = nextStarted(main);
        assertNotNull("the route starts a screen", route);
        // Resolving through the package manager checks that the manifest maps the route to an
        // activity, not only that an intent was started.
        android.content.pm.ResolveInfo target = main.getPackageManager().resolveActivity(route, 0);
        assertNotNull("the manifest gives the route a screen", target);
        assertEquals(MobileFragmentContainerActivity.class.getName(), target.activityInfo.name);
        MobileFragmentContainerActivity page = Robolectric.buildActivity(MobileFragmentContainerActivity.class, route).setup().get();
        // Waits until the container holds the sub-navigation fragment and its list has loaded at
        // least one item.
        settle(() -> page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SubNavigationChildFragment
                && !((SubNavigationChildFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).contentList.isEmpty());
        show(page, "p23-sub-navigation");
        assertEquals("Movies", page.getSupportActionBar().getTitle());
        SubNavigationChildFragment child = (SubNavigationChildFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue("the tile's movies are listed", child.contentList.stream().anyMatch(item -> "North Star".equals(item.title)));
    }
}
