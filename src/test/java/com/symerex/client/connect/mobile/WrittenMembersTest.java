package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.connect.tv.TvMainScreenTest;
import com.symerex.client.connect.tv.settings.SettingsMenuFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/** Members that first-commit screens use and that do their work once written (issue 30), from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WrittenMembersTest {
    private static StandInServer server;
    /** A copy of the stand-in's data whose account has the bte1 experience. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the first account is edited; the rest of the data file is written unchanged to the
        // temporary copy.
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getAsJsonObject();
        all.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("bte1_ux_mode", true);
        data = Files.createTempFile("written-members", ".json");
        Files.write(data, all.toString().getBytes("UTF-8"));
        server = StandInServer.start(8480, data);
    }

    @After
    public void endApp() {
        // Only the app is ended here; the server and its data stay up for the next test.
        AppStartTest.endApp();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        // deleteIfExists does not throw if the copy was never created or is already gone.
        Files.deleteIfExists(data);
    }

    /** ProfileManager.isBte1UXMode: the profiles answer of a bte1 account gives the TV settings menu without Profiles. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void bte1AccountHasNoProfilesInTheTvSettings() throws Exception {
        // Gives the device a network and a location before the app starts, as the TV main screen
        // test does.
        new TvMainScreenTest().deviceHasNetworkAndLocation();
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // The menu key opens the menu, so the Settings label is on screen for the search below.
        key(tv, KeyEvent.KEYCODE_MENU);
        // A TV has no touch screen: the remote's keys leave touch mode, so the menu entries take focus.
        Object viewRoot = ReflectionHelpers.callInstanceMethod(tv.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(viewRoot, "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        View settings = find(tv.getWindow().getDecorView(), tv.getString(R.string.tv_nav_settings));
        // The label itself may not take focus, so the loop climbs to the first ancestor that can.
        while (!settings.isFocusable()) {
            settings = (View) settings.getParent();
        }
        settings.requestFocus();
        shadowOf(tv).setCurrentFocus(settings);
        key(tv, KeyEvent.KEYCODE_DPAD_CENTER);
        // Waits until Settings is the current page and resumed, so its entries' visibility is set
        // before the checks.
        settle(() -> tv.getMenu().currentPage instanceof SettingsMenuFragment && ((SettingsMenuFragment) tv.getMenu().currentPage).isResumed());
        show(tv, "tv-settings-bte1");
        assertEquals(View.GONE, tv.findViewById(R.id.tv_settings_menu_option_profiles).getVisibility());
        assertEquals(View.VISIBLE, tv.findViewById(R.id.tv_settings_menu_option_parental_text).getVisibility());
        assertEquals(View.VISIBLE, tv.findViewById(R.id.tv_settings_menu_option_sign_out).getVisibility());
    }

    private static void key(TvMainActivity tv, int key) {
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        // Running the main looper's pending work lets whatever the key posted finish before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view under [root] whose text is [text]. */
    private static View find(View root, String text) {
        // contentEquals compares the text by its characters, so styled or spannable text still
        // matches a plain string.
        if (root.isShown() && root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            // The search is depth-first in child order and returns the first shown match.
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
