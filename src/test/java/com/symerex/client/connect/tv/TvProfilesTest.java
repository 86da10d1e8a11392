package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.tv.TvSettingsTest.alert;
import static com.symerex.client.connect.tv.TvSettingsTest.app;
import static com.symerex.client.connect.tv.TvSettingsTest.key;
import static com.symerex.client.connect.tv.TvSettingsTest.openSettings;
import static com.symerex.client.connect.tv.TvSettingsTest.press;
import static com.symerex.client.connect.tv.TvSettingsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.tv.settings.SettingsMenuFragment;
import com.symerex.client.connect.tv.settings.profiles.ManageProfilesFullViewFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.symerex.client.connect.mobile.AppStartTest;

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

/**
 * The profiles of the TV settings, used with the remote's keys: switching to another profile and
 * deleting one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvProfilesTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy the runs change. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("tv-profiles", ".json");
        // The admin profile "Home" has its picture already, so Settings opens the profile manager
        // (not the first-time profile education).
        JsonObject json = JsonParser.parseString(Files.readString(java.nio.file.Paths.get("stubs/server/data.json"))).getAsJsonObject();
        json.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("profiles").get(0).getAsJsonObject()
                .addProperty("avatar_url", "http://127.0.0.1:8480/images/home.png");
        Files.writeString(data, json.toString());
        server = StandInServer.start(8480, data);
    }

    /** The next test starts from the data file's profiles again. */
    @After
    public void restartServer() throws Exception {
        AppStartTest.endApp();
        server.stop();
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

    /** The profile the stand-in holds as the app's session's profile. */
    private static String sessionProfile() {
        return server.sessionProfile(app().authController().getAuthHeader().replace("Bearer ", ""));
    }

    /** The profiles the stand-in lists for the signed-in account, by nickname. */
    private static List<String> standInProfiles() throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(server.origin()
                + "/core/v5/summitbroadband/tv/1.0/accounts/acc-1001/profiles.json").openConnection();
        call.setRequestProperty("Authorization", app().authController().getAuthHeader());
        List<String> names = new ArrayList<>();
        try (InputStream in = call.getInputStream()) {
            for (JsonElement profile : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("profiles")) {
                names.add(profile.getAsJsonObject().get("user_nick_name").getAsString());
            }
        }
        return names;
    }

    /** T20: the Kids card of Settings' Who's Watching row is chosen; the stand-in's session is then the Kids profile. */
    @Test
    public void switchingProfileMakesItTheSessionsProfile() throws Exception {
        TvMainActivity tv = openSettings();
        show(tv, "tv-profiles-whos-watching");
        assertEquals("p-1", sessionProfile());

        press(tv, withText(tv.getWindow().getDecorView(), "Kids"), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> "p-2".equals(sessionProfile()) && "p-2".equals(app().profileManager().getActiveProfileId()));
        show(tv, "tv-profiles-switched");
        assertEquals("the stand-in holds Kids as the session's profile", "p-2", sessionProfile());
        assertEquals("Kids", app().profileManager().getActiveProfile().user_nick_name);
    }

    /** T22: Remove on the Kids row of Manage Profiles, confirmed; the stand-in no longer lists Kids. */
    @Test
    public void deletingAProfileRemovesItAtTheStandIn() throws Exception {
        TvMainActivity tv = openSettings();
        assertEquals(List.of("Home", "Kids"), standInProfiles());
        press(tv, tv.findViewById(R.id.tv_settings_menu_option_profiles), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> tv.getMenu().currentPage instanceof ManageProfilesFullViewFragment && withText(tv.getWindow().getDecorView(), "Kids") != null);
        show(tv, "tv-profiles-manage");

        View kidsRow = (View) withText(tv.getWindow().getDecorView(), "Kids").getParent();
        while (kidsRow.findViewById(R.id.remove_profile_button) == null) {
            kidsRow = (View) kidsRow.getParent();
        }
        press(tv, kidsRow.findViewById(R.id.remove_profile_button), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> alert() != null);
        show(tv, "tv-profiles-remove-kids");
        assertEquals("Remove Kids and all of its settings?", ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        settle(() -> withText(tv.getWindow().getDecorView(), "Kids") == null);
        show(tv, "tv-profiles-removed");
        assertEquals("the stand-in no longer lists Kids", List.of("Home"), standInProfiles());
        // Only the admin profile is left: the manager closes and Settings shows without Who's Watching.
        assertTrue(String.valueOf(tv.getMenu().currentPage), tv.getMenu().currentPage instanceof SettingsMenuFragment);
        assertEquals(null, withText(tv.getWindow().getDecorView(), "Kids"));
    }
}
