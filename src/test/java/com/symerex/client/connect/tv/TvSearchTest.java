package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.search.DeeplinkSearchScreen;
import com.symerex.client.connect.tv.search.VoiceSearchFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/**
 * T17: search on the TV, opened from the navigation menu's Search entry: a typed or spoken query
 * lists the shows and movies the search service finds, and the query joins the recent searches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h1080dp-television")
public class TvSearchTest {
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
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void deviceHasNetworkAndLocation() {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    /** Opens Search from the navigation menu of the signed in TV. */
    private static VoiceSearchFragment openSearch(TvMainActivity tv) throws Exception {
        TvSettingsTest.openTab(tv, tv.getString(R.string.menu_search));
        settle(() -> tv.getMenu().currentPage instanceof VoiceSearchFragment && ((VoiceSearchFragment) tv.getMenu().currentPage).isResumed());
        return (VoiceSearchFragment) tv.getMenu().currentPage;
    }

    /** The texts the results under the search bar show, once [query] is the latest recent search. */
    private static List<String> results(VoiceSearchFragment search, String query) throws Exception {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 40 && (texts.isEmpty() || recent(search).indexOf(query) != 0); i++) {
            // The bar submits a little after the key press, and the search waits for a pause in typing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            texts.clear();
            TvMainScreenTest.texts(search.getSearchSupportFragment().requireView().findViewById(R.id.lb_results_frame), View.class, false, texts);
        }
        // A card shows its title twice: on the image placeholder and under it.
        return new ArrayList<>(new LinkedHashSet<>(texts));
    }

    /** The recent searches listed beside the search bar. */
    private static List<String> recent(VoiceSearchFragment search) {
        List<String> texts = new ArrayList<>();
        TvMainScreenTest.texts(search.requireView().findViewById(R.id.shell_recent_searches), ListView.class, false, texts);
        return texts;
    }

    /** A query typed in the box lists the show and the channel it names, and is kept among the recent searches; OK on a result opens its page. */
    @Test
    public void typedQueryListsTheMatchingTitlesAndIsKeptInRecentSearches() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        VoiceSearchFragment search = openSearch(tv);
        // Search opens listening: the user leaves the speech recognizer and types in the box.
        ShadowActivity.IntentForResult listening = shadowOf(tv).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.intent.getAction());
        shadowOf(tv).receiveResult(listening.intent, Activity.RESULT_CANCELED, null);
        EditText box = search.getSearchSupportFragment().requireView().findViewById(R.id.lb_search_text_editor);
        TvSettingsTest.press(tv, box, KeyEvent.KEYCODE_DPAD_CENTER);
        box.setText("kids");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> found = results(search, "kids");
        show(tv, "tv-search-kids");
        // The show, then the channel, whose names hold the query.
        assertEquals(List.of("Search", "Trail Kids", "Summit Kids"), found);
        assertEquals(0, recent(search).indexOf("kids"));

        // Next time the screen opens, the query is among the recent searches.
        TvSettingsTest.key(tv, KeyEvent.KEYCODE_BACK);
        VoiceSearchFragment again = openSearch(tv);
        assertTrue(again != search);
        show(tv, "tv-search-again");
        assertEquals(0, recent(again).indexOf("kids"));
        shadowOf(tv).receiveResult(shadowOf(tv).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        EditText boxAgain = again.getSearchSupportFragment().requireView().findViewById(R.id.lb_search_text_editor);
        TvSettingsTest.press(tv, boxAgain, KeyEvent.KEYCODE_DPAD_CENTER);
        boxAgain.setText("lant");
        boxAgain.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> lantern = results(again, "lant");
        show(tv, "tv-search-lant");
        assertEquals(List.of("Search", "Lantern Bay"), lantern);
        // Issue 67: OK on the result opens its page.
        TvSettingsTest.press(tv, TvSettingsTest.withText(again.getSearchSupportFragment().requireView(), "Lantern Bay"), KeyEvent.KEYCODE_DPAD_CENTER);
        app.recording.details.MovieDetailsFragment page = TvBrowseTest.settled(tv, app.recording.details.MovieDetailsFragment.class);
        settle(() -> page.rowPresenter.lookup(0) != null);
        show(tv, "tv-search-result-page");
        assertEquals("Lantern Bay", ((com.symerex.client.connect.core.models.MovieInfoModel) page.rowPresenter.lookup(0)).getContent().getTitle());
    }

    /** What the speech recognizer heard (request 16) is searched as a typed query is. */
    @Test
    public void spokenQueryRunsTheSameSearch() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // Search opens listening: the speech recognizer is asked for what the user says.
        VoiceSearchFragment search = openSearch(tv);
        ShadowActivity.IntentForResult asked = shadowOf(tv).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("north star")));
        shadowOf(tv).receiveResult(asked.intent, Activity.RESULT_OK, heard);
        List<String> found = results(search, "north star");
        show(tv, "tv-search-voice");
        assertEquals(List.of("Search", "North Star"), found);
        assertEquals(0, recent(search).indexOf("north star"));
    }

    /** A summittv:// search link lists what its query finds, under the query as title. */
    @Test
    public void searchLinkListsTheMatchingTitles() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("summittv://flow/search?q=run"));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv, link);
        List<String> texts = new ArrayList<>();
        settle(() -> {
            texts.clear();
            if (tv.getMenu().currentPage instanceof DeeplinkSearchScreen && ((DeeplinkSearchScreen) tv.getMenu().currentPage).getView() != null) {
                TvMainScreenTest.texts(((DeeplinkSearchScreen) tv.getMenu().currentPage).getView(), View.class, false, texts);
            }
            return texts.contains("Night Run");
        });
        show(tv, "tv-search-link");
        assertTrue(String.valueOf(tv.getMenu().currentPage), tv.getMenu().currentPage instanceof DeeplinkSearchScreen);
        assertTrue(texts.toString(), texts.containsAll(List.of("Run", "River Run", "Night Run")) && !texts.contains("North Star"));
    }
}
