/*
 * Signs in on the phone, opens the Movies tab and picks the Kids genre from its Filter dialog. It
 * checks that both the fragment's content list and the grid's adapter shrink to the one matching
 * movie. The server is started once for the class from the shared data file, and the app is ended
 * after each test.
 */
package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.movies.MoviesFragment;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The phone's Movies tab narrows its grid to the genre chosen in its filter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneMoviesFilterTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
    }

    @After
    public void endApp() {
        // The app is ended after each test so that the next one signs in afresh, while the server
        // keeps running for the whole class.
        AppStartTest.endApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Button button(View view, String text) {
        // The search is depth-first and returns the first Button whose text equals text exactly,
        // or null, in which case the caller's performClick throws.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> titles(MoviesFragment movies) {
        return movies.contentList.stream().map((ContentData c) -> c.title).collect(Collectors.toList());
    }

    @Test
    public void choosingAGenreListsOnlyItsMovies() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        main.viewPager.setCurrentItem(2);
        MoviesFragment movies = (MoviesFragment) main.tabAdapter.fragments.get(2);
        // The test waits for all five movies from the data file to load before filtering, so the
        // list it compares against is complete.
        settle(() -> movies.contentList.size() == 5);
        assertEquals(Arrays.asList("North Star", "River Run", "Deep Field", "Night Run", "Lantern Bay"), titles(movies));

        button(movies.getView(), "Filter").performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("All Genres", choices.getAdapter().getItem(0));
        assertEquals("Kids", choices.getAdapter().getItem(2));
        // Index 2 is Kids; the view passed is null and the id is 2, and the call returns true only
        // if an item click listener handled it.
        assertTrue(choices.performItemClick(null, 2, 2));
        settle(() -> titles(movies).equals(Arrays.asList("River Run")));
        show(main, "p23-movies-kids");
        assertEquals(Arrays.asList("River Run"), titles(movies));
        // The grid's adapter is checked as well as contentList, so the shown list narrowed too,
        // not only the data.
        assertEquals(1, PhoneMainScreenTest.list(movies.getView()).getAdapter().getItemCount());
    }
}
