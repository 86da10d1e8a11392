/*
 * These tests drive TvMainActivity under Robolectric with remote key presses against a
 * StandInServer on port 8480, then check both the screens and the server's own data. One server
 * serves every test in the class. It starts from a temporary copy of stubs/server/data.json in
 * which the first account's first profile already has an avatar URL. After each test the app is
 * ended; after the last test the server is stopped and the copy deleted. standInProfiles reads the
 * server's profile list over HTTP with the app's own auth header, so the assertions see what was
 * saved and not only what the screen shows.
 */
package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.nextStarted;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static com.symerex.client.connect.tv.TvSettingsTest.app;
import static com.symerex.client.connect.tv.TvSettingsTest.key;
import static com.symerex.client.connect.tv.TvSettingsTest.openSettings;
import static com.symerex.client.connect.tv.TvSettingsTest.press;
import static com.symerex.client.connect.tv.TvSettingsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager;
import com.symerex.client.connect.tv.launcher.apps.ui.AppsFragment;
import com.symerex.client.connect.tv.settings.profiles.ManageProfilesFullViewFragment;
import com.symerex.client.connect.tv.settings.profiles.ProfileDetailsFullViewFragment;
import com.symerex.client.connect.tv.settings.profiles.SelectProfileImageFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.symerex.client.connect.mobile.AppStartTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * Adding and editing a profile on the TV, with the remote's keys: Settings, Manage Profiles, the
 * profile's details and its avatar picker; and the navigation menu's Apps row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvProfileEditTest {
    /**
     * Started once in startServer and stopped in stopServer, and nothing here restarts it, so a
     * profile saved by one test stays in its data for the later tests of this class.
     */
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy the runs change. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        // The profile change is written to a temporary file, so the checked-in data.json is never
        // modified by a run.
        data = Files.createTempFile("tv-profile-edit", ".json");
        // The admin profile "Home" has its picture already, so Settings opens the profile manager.
        JsonObject json = JsonParser.parseString(Files.readString(java.nio.file.Paths.get("stubs/server/data.json"))).getAsJsonObject();
        // This picks accounts[0].profiles[0]; addProperty overwrites any avatar_url already there.
        // The URL uses port 8480, the same port the server is started on below.
        json.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("profiles").get(0).getAsJsonObject()
                .addProperty("avatar_url", "http://127.0.0.1:8480/images/home.png");
        // The copy must be fully written before StandInServer.start is given its path.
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
        // This reuses TvMainScreenTest's per-test device setup by calling it on a fresh instance
        // before every test here.
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    /** The avatar of each profile the stand-in lists for the signed-in account, by nickname. */
    private static Map<String, String> standInProfiles() throws Exception {
        // The account id acc-1001 is fixed in the path, and the header is the app's current one,
        // so this must run after sign-in. HttpURLConnection.getInputStream throws an IOException
        // for an error status, which fails the test.
        HttpURLConnection call = (HttpURLConnection) new URL(server.origin()
                + "/core/v5/summitbroadband/tv/1.0/accounts/acc-1001/profiles.json").openConnection();
        call.setRequestProperty("Authorization", app().authController().getAuthHeader());
        Map<String, String> avatars = new LinkedHashMap<>();
        try (InputStream in = call.getInputStream()) {
            for (JsonElement profile : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("profiles")) {
                // LinkedHashMap keeps the server's order, and a repeated nickname would overwrite
                // the earlier entry. Every listed profile must carry both user_nick_name and
                // avatar_url, or the read fails.
                avatars.put(profile.getAsJsonObject().get("user_nick_name").getAsString(),
                        profile.getAsJsonObject().get("avatar_url").getAsString());
            }
        }
        return avatars;
    }

    /** Saves the details shown, and waits for Manage Profiles to list [name]. */
    private static void saveAndAwait(TvMainActivity tv, String name) throws Exception {
        // The current page is cast to ProfileDetailsFullViewFragment, so this may only be called
        // while a details page is shown. It then waits for the list page and the saved name to
        // appear together.
        press(tv, ((ProfileDetailsFullViewFragment) tv.getMenu().currentPage).binding.saveButton, KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> tv.getMenu().currentPage instanceof ManageProfilesFullViewFragment && withText(tv.getWindow().getDecorView(), name) != null);
    }

    /**
     * T21: Add Profile on Manage Profiles, the name typed and the first avatar of the picker chosen,
     * saved; then the new profile's name edited. The stand-in holds each change and the list shows it.
     */
    @Test
    public void addingAndEditingAProfileSavesItAtTheStandIn() throws Exception {
        TvMainActivity tv = openSettings();
        press(tv, tv.findViewById(R.id.tv_settings_menu_option_profiles), KeyEvent.KEYCODE_DPAD_CENTER);
        // Waiting for add_profile as well as the page type makes sure the fragment's views are
        // attached before the press finds them.
        settle(() -> tv.getMenu().currentPage instanceof ManageProfilesFullViewFragment && tv.findViewById(R.id.add_profile) != null);
        press(tv, tv.findViewById(R.id.add_profile), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> tv.getMenu().currentPage instanceof ProfileDetailsFullViewFragment);
        ProfileDetailsFullViewFragment details = (ProfileDetailsFullViewFragment) tv.getMenu().currentPage;
        // The name is set directly on the input, not typed key by key.
        details.binding.nameInput.setText("Grandma");

        press(tv, details.binding.avatar, KeyEvent.KEYCODE_DPAD_CENTER);
        // The grid must already have child views, because the press below targets getChildAt(0).
        // avatarGrid is re-read on each poll because the picker may not exist yet.
        settle(() -> tv.getMenu().currentPage instanceof SelectProfileImageFragment
                && tv.findViewById(R.id.profile_images_fragment_container) != null && avatarGrid(tv) != null && avatarGrid(tv).getChildCount() > 0);
        show(tv, "tv-profile-avatars");
        // Two is the number of avatars the server's data offers; getItemCount counts adapter
        // items, not only the tiles on screen.
        assertEquals("the picker shows the stand-in's avatars", 2, avatarGrid(tv).getAdapter().getItemCount());
        press(tv, avatarGrid(tv).getChildAt(0), KeyEvent.KEYCODE_DPAD_CENTER);
        // Checking identity with details confirms the picker returned to the same add page. A
        // non-null getView confirms that page's views are back.
        settle(() -> tv.getMenu().currentPage == details && details.getView() != null);
        show(tv, "tv-profile-add-details");
        assertEquals("Grandma", details.binding.nameInput.getText().toString());

        saveAndAwait(tv, "Grandma");
        show(tv, "tv-profile-added");
        // The avatar is kept as the key the app builds from the chosen tile item: its content type and id.
        assertEquals("the stand-in holds the new profile with its avatar", "TILE.fox", standInProfiles().get("Grandma"));

        // The loop climbs from the name's text view to the first ancestor that contains an edit
        // button. That ancestor is the row of the profile named Grandma.
        View row = (View) withText(tv.getWindow().getDecorView(), "Grandma").getParent();
        while (row.findViewById(R.id.edit_profile_button) == null) {
            row = (View) row.getParent();
        }
        press(tv, row.findViewById(R.id.edit_profile_button), KeyEvent.KEYCODE_DPAD_CENTER);
        // The != details check waits for a new details page opened for editing, not the add page
        // left from before.
        settle(() -> tv.getMenu().currentPage instanceof ProfileDetailsFullViewFragment && tv.getMenu().currentPage != details);
        ProfileDetailsFullViewFragment edit = (ProfileDetailsFullViewFragment) tv.getMenu().currentPage;
        assertEquals("Grandma", edit.binding.nameInput.getText().toString());
        edit.binding.nameInput.setText("Nana");
        saveAndAwait(tv, "Nana");
        show(tv, "tv-profile-edited");
        Map<String, String> profiles = standInProfiles();
        // The message is the whole map, so a failure shows every nickname the server holds.
        assertTrue(String.valueOf(profiles), profiles.containsKey("Nana") && !profiles.containsKey("Grandma"));
        assertEquals("the edit keeps the avatar", "TILE.fox", profiles.get("Nana"));
    }

    /**
     * T25: the Apps entry of the navigation menu lists the TV apps the package manager holds; the
     * Streamy card started Streamy.
     */
    @Test
    // A TV-wide screen, so the seventh menu entry (Apps) has room.
    @Config(qualifiers = "w960dp-h1080dp-television")
    public void appsRowListsAndStartsAnInstalledApp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ComponentName streamy = new ComponentName("tv.streamy", "tv.streamy.MainActivity");
        // addActivityIfNotPresent returns the ActivityInfo the shadow package manager keeps, so
        // setting its label makes the app's query see the name Streamy.
        ActivityInfo activity = shadowOf(application.getPackageManager()).addActivityIfNotPresent(streamy);
        activity.nonLocalizedLabel = "Streamy";
        IntentFilter leanback = new IntentFilter(Intent.ACTION_MAIN);
        // The ACTION_MAIN filter with the leanback launcher category is what lists Streamy as a TV
        // app.
        leanback.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(streamy, leanback);
        // The launcher's app service, as Android binds it.
        LaunchItemsManager apps = Robolectric.setupService(LaunchItemsManager.class);
        // Any bindService call for LaunchItemsManager now receives this service's own binder.
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, LaunchItemsManager.class), apps.onBind(null));

        // Streamy and the service are registered before the app starts, so its first query already
        // finds them.
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        key(tv, KeyEvent.KEYCODE_MENU);
        press(tv, withText(tv.getWindow().getDecorView(), tv.getString(R.string.apps_menu)), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> tv.getMenu().currentPage instanceof AppsFragment && withText(tv.getWindow().getDecorView(), "Streamy") != null);
        assertTrue(String.valueOf(tv.getMenu().currentPage), tv.getMenu().currentPage instanceof AppsFragment);
        show(tv, "tv-apps");
        assertTrue("the Apps screen shows Streamy", withText(tv.getWindow().getDecorView(), "Streamy") != null);

        press(tv, withText(tv.getWindow().getDecorView(), "Streamy"), KeyEvent.KEYCODE_DPAD_CENTER);
        // The card must start Streamy's component with the leanback launcher category, as the next
        // two asserts check.
        Intent started = nextStarted(tv);
        assertEquals(streamy, started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER));
    }

    /** The grid of the avatar picker shown now, or null. */
    private static VerticalGridView avatarGrid(TvMainActivity tv) {
        View container = tv.findViewById(R.id.profile_images_fragment_container);
        // Returns null while the picker's container is absent, which lets the settle condition
        // above poll it safely.
        return container == null ? null : findGrid(container);
    }

    /**
     * This is a depth-first search that checks a view before its children and returns the first
     * VerticalGridView found, or null if none.
     */
    private static VerticalGridView findGrid(View view) {
        if (view instanceof VerticalGridView) {
            return (VerticalGridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                VerticalGridView found = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
