package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ListRow;

import app.browse.BrowseBaseFragment;
import app.media.url.AppSettingsHolder;
import app.recording.details.MovieDetailsFragment;
import app.recording.details.MoviesPage;
import app.tiles2.SeasonModelData;
import app.tv.SeriesDetailsFragment;
import app.tv.ShowsFragment;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.MovieInfoModel;
import com.symerex.client.connect.core.models.SeriesRecordingModel2;
import com.symerex.client.connect.tv.modules.ModulePageFragment;
import com.symerex.client.connect.tv.modules.SeeAllFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.symerex.client.connect.mobile.AppStartTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * The TV browse screens, reached from the program's start on a TV through the menu, cards and keys.
 * The screen is tall enough that every row of a page is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h2400dp-television")
public class TvBrowseTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, java.nio.file.Paths.get("stubs/server/data.json"));
    }

    /** The next test starts from the data file's state again (the account has few device slots). */
    @After
    public void restartServer() throws Exception {
        AppStartTest.endApp();
        server.stop();
        startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** T11: the home page's modules, See All of a row, a network card and a service card open their pages. */
    @Test
    public void homePageModulesSeeAllNetworkAndServicePages() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        click(tv.getWindow().getDecorView(), "Home");
        ModulePageFragment home = page(tv, null);
        show(tv, "tvb-home");
        // The full-bleed first row is aligned to the top of the page, not slid off the screen.
        int[] at = new int[2];
        home.modulesFragment.getRowsSupportFragment().getVerticalGridView().getChildAt(0).getLocationOnScreen(at);
        assertTrue("the first row is at " + at[1], at[1] >= 0 && at[1] < tv.getWindow().getDecorView().getHeight() / 4);
        List<String> titles = new ArrayList<>();
        home.sections.forEach(section -> titles.add(section.title));
        assertEquals(List.of("Featured Movies", "Browse", "Browse", "On Now", "Networks", "Services", "Popular Shows"),
                titles.subList(0, 7));
        assertEquals("full_bleed", home.sections.get(0).templateId);
        assertNotNull(find(tv.getWindow().getDecorView(), "Movies A-Z"));

        click(tv.getWindow().getDecorView(), "See More");
        SeeAllFragment seeAll = settled(tv, SeeAllFragment.class);
        settle(() -> seeAll.contentItems.size() > 3);
        show(tv, "tvb-see-all");
        assertEquals(home.sections.get(3).items.size(), seeAll.contentItems.size());

        tv.onBackPressed();
        settle(() -> tv.getCurrentFragment() == home);
        click(tv.getWindow().getDecorView(), "Summit Originals");
        ModulePageFragment network = page(tv, home);
        show(tv, "tvb-network");
        assertEquals("net-summit", network.networkId);
        assertEquals(List.of("Lake House", "Morning Report"), names(network.sections.get(0).items));
        assertEquals(List.of("North Star", "Deep Field"), names(network.sections.get(1).items));

        tv.onBackPressed();
        settle(() -> tv.getCurrentFragment() == home);
        click(tv.getWindow().getDecorView(), "Summit Plus");
        ModulePageFragment service = page(tv, home);
        show(tv, "tvb-service");
        assertEquals(List.of("Summit Originals"), names(service.sections.get(0).items));
    }

    /** T12: the home page's All Shows card opens the shows page, which lists the catalogue's shows. */
    @Test
    public void allShowsCardListsTheCatalogueShows() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        click(tv.getWindow().getDecorView(), "Home");
        ModulePageFragment home = page(tv, null);
        openCard(tv, home, "All Shows");
        ShowsFragment shows = settled(tv, ShowsFragment.class);
        settle(() -> shows.contentItems.size() >= 3);
        show(tv, "tvb-shows");
        assertEquals(List.of("Lake House", "Trail Kids", "Morning Report"), names(shows.contentItems));
    }

    /** T13: a series card opens the series' page, which lists its seasons and the first season's episodes. */
    @Test
    public void seriesCardOpensItsSeasonsAndEpisodes() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        click(tv.getWindow().getDecorView(), "Home");
        ModulePageFragment home = page(tv, null);
        click(tv.getWindow().getDecorView(), "Summit Originals");
        ModulePageFragment network = page(tv, home);
        // The series' info card shows the episode it would play first; choosing the card opens the series.
        click(tv.getWindow().getDecorView(), "Lake House");
        settle(() -> network.contentActions.inlineView != null && network.contentActions.inlineModel != null);
        settle(() -> false);
        show(tv, "tvb-info-card");
        View card = network.contentActions.inlineView.getView();
        int[] at = new int[2];
        card.getLocationOnScreen(at);
        assertTrue("the info card is at " + at[1], at[1] >= 0 && at[1] + card.getHeight() <= tv.getWindow().getDecorView().getHeight());
        // Up on the info card takes the focus back to the card it opened under.
        assertTrue(card.requestFocusFromTouch());
        TvRecordTest.key(tv, android.view.KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(network.contentActions.focusView.hasFocus());
        click(network.contentActions.inlineView.getView(), "Arrival");
        SeriesDetailsFragment series = settled(tv, SeriesDetailsFragment.class);
        settle(() -> series.featuredRow != null);
        show(tv, "tvb-series");
        assertEquals("Lake House", ((SeriesRecordingModel2) series.rowsAdapter2.lookup(0)).getContent().getTitle());
        assertNotNull("a season row", series.fullEpisodesRow);
        List<String> seasons = new ArrayList<>();
        for (int i = 0; i < series.fullEpisodesRow.getAdapter().size(); i++) {
            seasons.add(((SeasonModelData) series.fullEpisodesRow.getAdapter().get(i)).name);
        }
        assertEquals(List.of("1", "2"), seasons);
        List<Object> episodes = new ArrayList<>();
        for (int i = 0; i < series.featuredRow.getAdapter().size(); i++) {
            episodes.add(series.featuredRow.getAdapter().get(i));
        }
        assertTrue(names(episodes).containsAll(List.of("Arrival", "The Storm", "Open Water")));
        // T17: choosing season 2 lists that season's episodes.
        View[] season = new View[1];
        settle(() -> (season[0] = find(series.getView(), "2")) != null);
        season[0].performClick();
        settle(() -> episodes(series).equals(Set.of("Thaw", "Ice Out")));
        show(tv, "tvb-season-2");
        assertEquals(Set.of("Thaw", "Ice Out"), episodes(series));
    }

    /** T14: a movie card opens the movie's page, which shows its details and the content related to it. */
    @Test
    public void movieCardOpensItsDetailsWithRelatedContent() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        click(tv.getWindow().getDecorView(), "Home");
        ModulePageFragment home = page(tv, null);
        click(tv.getWindow().getDecorView(), "Summit Originals");
        ModulePageFragment network = page(tv, home);
        openCard(tv, network, "North Star");
        MovieDetailsFragment movie = settled(tv, MovieDetailsFragment.class);
        settle(() -> movie.rowPresenter.lookup(MovieDetailsFragment.RECOMMENDATIONS_ROW) != null);
        show(tv, "tvb-movie");
        MovieInfoModel info = (MovieInfoModel) movie.rowPresenter.lookup(0);
        assertEquals("North Star", info.getContent().getTitle());
        assertNotNull(find(tv.getWindow().getDecorView(), "A navigator finds her way home."));
        ListRow related = (ListRow) movie.rowPresenter.lookup(MovieDetailsFragment.RECOMMENDATIONS_ROW);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < related.getAdapter().size(); i++) {
            items.add(related.getAdapter().get(i));
        }
        assertEquals(List.of("Lake House", "Morning Report", "Deep Field", "Lantern Bay"), names(items));
    }

    /**
     * T15: a Featured Movies card opens the movie's page, whose Watch plays the movie; the player
     * restarted, or the app started again, plays it on from where it was.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void featuredMovieWatchPlaysTheMovie() throws Exception {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> TvMainScreenTest.playing().startsWith("ch-101 "));
        // Robolectric runs no stream: the tuned channel's player reports its start as its media engine would.
        AppSettingsHolder.getInstance().getMediaPlayer().onPlaybackStart();
        shadowOf(Looper.getMainLooper()).idle();
        TvSettingsTest.key(tv, KeyEvent.KEYCODE_MENU);
        TvSettingsTest.press(tv, TvSettingsTest.withText(tv.getWindow().getDecorView(), "Home"), KeyEvent.KEYCODE_DPAD_CENTER);
        ContentData movie = page(tv, null).sections.get(0).items.get(0);
        click(tv.getWindow().getDecorView(), movie.getTitle());
        MovieDetailsFragment details = settled(tv, MovieDetailsFragment.class);
        String watch = tv.getString(R.string.episode_watch_button);
        settle(() -> find(details.getView(), watch) != null);
        show(tv, "tvb-movie-watch");
        find(details.getView(), watch).performClick();
        String media = movie.id + " " + server.origin() + "/media/vod/" + movie.id + "/index.m3u8?";
        settle(() -> TvMainScreenTest.playing().startsWith(media));
        show(tv, "tvb-movie-playing");
        assertTrue(TvMainScreenTest.playing(), TvMainScreenTest.playing().startsWith(media));

        // Issue 66: twenty minutes in, the HDMI cable's broadcast restarts the player, which plays on from there.
        AppStartTest.untilStarted();
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        }
        Object before = AppSettingsHolder.getInstance().sessionController.player;
        tv.sendBroadcast(new android.content.Intent("HDMI_CABLE_CONNECTED"));
        settle(() -> AppSettingsHolder.getInstance().sessionController.player != before && AppSettingsHolder.getInstance().sessionController.player != null);
        assertTrue("the player restarts", AppSettingsHolder.getInstance().sessionController.player != before);
        AppStartTest.untilStarted();
        long restarted = AppSettingsHolder.getInstance().sessionController.player.getCurrentPosition();
        assertTrue(restarted + " s", restarted > 1100);
        // Left there (MENU, BACK, BACK, the screen ends), the movie plays on from there at the next start, and leads Recently Watched.
        TvSettingsTest.key(tv, KeyEvent.KEYCODE_MENU);
        TvSettingsTest.key(tv, KeyEvent.KEYCODE_BACK);
        TvSettingsTest.key(tv, KeyEvent.KEYCODE_BACK);
        android.app.Instrumentation screen = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(tv);
        screen.callActivityOnStop(tv);
        screen.callActivityOnDestroy(tv);
        settle(() -> com.symerex.client.connect.core.RecentsHelper.pendingRecentsCount == 0);
        AppStartTest.endApp();
        TvMainActivity again = startAndSignIn(TvMainActivity.class, "tvb-again");
        settle(() -> TvMainScreenTest.playing().startsWith(media));
        AppStartTest.untilStarted();
        long resumed = AppSettingsHolder.getInstance().sessionController.player.getCurrentPosition();
        assertTrue(resumed + " s", resumed > 1100);
        TvSettingsTest.key(again, KeyEvent.KEYCODE_MENU);
        com.symerex.client.connect.tv.menu.NavMenuFragment menu = (com.symerex.client.connect.tv.menu.NavMenuFragment) again.getMenu().currentPage;
        settle(() -> menu.recentsAdapter.size() > 0);
        show(again, "tvb-movie-resumed");
        assertEquals(movie.id, ((ContentData) menu.recentsAdapter.get(0)).getRefId());
    }

    /** T16: All Movies lists the movies of the genre chosen in its filter row: Drama, then Kids, then All Genres; BACK closes a movie's card, then leaves. */
    @Test
    public void allMoviesGenreFilterListsTheGenresMovies() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        click(tv.getWindow().getDecorView(), "Home");
        openCard(tv, page(tv, null), "All Movies");
        MoviesPage movies = settled(tv, MoviesPage.class);
        Set<String> all = Set.of("North Star", "River Run", "Deep Field", "Night Run", "Lantern Bay");
        settle(() -> new HashSet<>(names(movies.contentItems)).equals(all));
        assertEquals(all, new HashSet<>(names(movies.contentItems)));
        chooseGenre(tv, movies, "Drama", Set.of("North Star", "Lantern Bay"));
        chooseGenre(tv, movies, "Kids", Set.of("River Run"));
        chooseGenre(tv, movies, "All Genres", all);

        // Issue 67: OK on a movie opens its info card; BACK closes the card, and the next BACK leaves the page.
        TvSettingsTest.press(tv, TvSettingsTest.withText(movies.getView(), "Lantern Bay"), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> movies.moduleHost.isShowing());
        show(tv, "tvb-movie-card");
        assertTrue("the info card opens", movies.moduleHost.isShowing());
        TvSettingsTest.key(tv, KeyEvent.KEYCODE_BACK);
        settle(() -> !movies.moduleHost.isShowing());
        assertTrue("BACK closes the card", !movies.moduleHost.isShowing());
        TvSettingsTest.key(tv, KeyEvent.KEYCODE_BACK);
        settle(() -> tv.getCurrentFragment() != movies);
        assertTrue("BACK leaves the page: " + tv.getCurrentFragment(), tv.getCurrentFragment() != movies);
    }

    /** Chooses {@code genre} in the filter row of the movies page and checks the movies it then lists. */
    private static void chooseGenre(TvMainActivity tv, MoviesPage movies, String genre, Set<String> listed) throws Exception {
        find(movies.getView(), genre).performClick();
        settle(() -> new HashSet<>(names(movies.contentItems)).equals(listed));
        show(tv, "tvb-genre-" + genre.replace(' ', '-'));
        assertEquals(listed, new HashSet<>(names(movies.contentItems)));
    }

    /** The titles of the episodes the series' page lists. */
    private static Set<String> episodes(SeriesDetailsFragment series) {
        Set<String> titles = new HashSet<>();
        for (int i = 0; series.featuredRow != null && i < series.featuredRow.getAdapter().size(); i++) {
            titles.add(((ContentData) series.featuredRow.getAdapter().get(i)).getTitle());
        }
        return titles;
    }

    /** The module page shown, other than {@code other}, once its sections have arrived. */
    static ModulePageFragment page(TvMainActivity tv, Fragment other) throws InterruptedException {
        settle(() -> tv.getCurrentFragment() instanceof ModulePageFragment && tv.getCurrentFragment() != other
                && ((ModulePageFragment) tv.getCurrentFragment()).sections.size() > 0);
        settle(() -> false);
        return (ModulePageFragment) tv.getCurrentFragment();
    }

    /** The screen of this class once it is shown. */
    static <T extends Fragment> T settled(TvMainActivity tv, Class<T> type) throws InterruptedException {
        settle(() -> type.isInstance(tv.getCurrentFragment()) && tv.getCurrentFragment().isResumed());
        assertTrue("shown: " + type.getSimpleName() + ", not " + tv.getCurrentFragment(), type.isInstance(tv.getCurrentFragment()));
        return type.cast(tv.getCurrentFragment());
    }

    /** Clicks the card of {@code title} on a module page, then its info card, which opens the card's page. */
    static void openCard(TvMainActivity tv, ModulePageFragment page, String title) throws InterruptedException {
        click(tv.getWindow().getDecorView(), title);
        settle(() -> page.contentActions.inlineView != null && page.contentActions.inlineModel != null);
        settle(() -> false);
        click(page.contentActions.inlineView.getView(), title);
    }

    static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(((ContentData) item).getTitle());
        }
        return names;
    }

    /** Clicks the view under {@code root} that shows {@code text} (or its nearest clickable parent), as a user selects it. */
    static void click(View root, String text) throws InterruptedException {
        View[] found = new View[1];
        settle(() -> (found[0] = find(root, text)) != null);
        assertNotNull("a view shows " + text, found[0]);
        View view = found[0];
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(() -> false);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), text);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
