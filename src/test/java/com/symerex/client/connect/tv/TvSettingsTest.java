package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.nextStarted;
import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.AppComponent;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.mobile.MainShellActivity;
import com.symerex.client.connect.mobile.login.LoginActivity;
import com.symerex.client.connect.tv.settings.DeviceInfoFragment;
import com.symerex.client.connect.tv.settings.SettingsMenuFragment;
import com.symerex.client.connect.tv.settings.profiles.ProfileUserEducationFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import com.symerex.client.connect.mobile.AppStartTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/**
 * The TV settings, opened from the navigation menu's Settings entry and used with the remote's
 * keys: sign out, the info pages, profiles, parental controls, the apps row and emergency alerts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvSettingsTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy the runs add to. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("tv-settings", ".json");
        Files.copy(java.nio.file.Paths.get("stubs/server/data.json"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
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

    /** The TV is online and knows where it is, as the live channel that the main screen tunes asks. */
    @Before
    public void deviceHasNetworkAndLocation() {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    /** Starts the TV, signs in and opens Settings from the navigation menu. */
    static TvMainActivity openSettings() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        // The tuned channel fills the screen: the remote's MENU key opens the navigation menu, whose tabs its arrows move along.
        openTab(tv, tv.getString(R.string.tv_nav_settings));
        settle(() -> tv.getMenu().currentPage instanceof SettingsMenuFragment && ((SettingsMenuFragment) tv.getMenu().currentPage).isResumed());
        return tv;
    }

    /** Focuses the view (or its focusable parent) and presses [key] on the remote. */
    static void press(TvMainActivity tv, View view, int key) {
        // A TV has no touch screen: the remote's keys leave touch mode, so the options take focus.
        Object viewRoot = ReflectionHelpers.callInstanceMethod(tv.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(viewRoot, "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        while (!view.isFocusable()) {
            view = (View) view.getParent();
        }
        view.requestFocus();
        // The activity reports the focused view to the screens, as on a device.
        shadowOf(tv).setCurrentFocus(view);
        key(tv, key);
    }

    private static void select(TvMainActivity tv, int option) {
        press(tv, tv.findViewById(option), KeyEvent.KEYCODE_DPAD_CENTER);
    }

    static void key(TvMainActivity tv, int key) {
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses [key] on the remote: the key goes through the window's view root, whose input stages
     * move the focus for an arrow that no view used, as on a device. No view is given the focus.
     */
    static void remote(TvMainActivity tv, int key) {
        Object viewRoot = ReflectionHelpers.callInstanceMethod(tv.getWindow().getDecorView(), "getViewRootImpl");
        if (!tv.getWindow().getDecorView().hasWindowFocus()) {
            // On a device the window manager gives the screen's window the input focus.
            ReflectionHelpers.callInstanceMethod(viewRoot, "windowFocusChanged", ReflectionHelpers.ClassParameter.from(boolean.class, true));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A TV has no touch screen: its window is out of touch mode.
        ReflectionHelpers.callInstanceMethod(viewRoot, "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(now, now, action, key, 0, 0, android.view.KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, android.view.InputDevice.SOURCE_DPAD);
            ReflectionHelpers.callInstanceMethod(viewRoot, "dispatchInputEvent", ReflectionHelpers.ClassParameter.from(android.view.InputEvent.class, event));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the menu's [tab] with the remote alone: MENU, Right until the tab has the focus, OK. */
    static void openTab(TvMainActivity tv, String tab) {
        remote(tv, KeyEvent.KEYCODE_MENU);
        for (int i = 0; i < 8 && withText(tv.getWindow().getDecorView().findFocus(), tab) == null; i++) {
            remote(tv, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertTrue("the arrows reach " + tab, withText(tv.getWindow().getDecorView().findFocus(), tab) != null);
        remote(tv, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** The shown view under [root] whose text is [text]. */
    static View withText(View root, String text) {
        if (root == null) {
            return null;
        }
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the screen shows [text]. */
    private static void awaitText(TvMainActivity tv, String text) throws Exception {
        settle(() -> withText(tv.getWindow().getDecorView(), text) != null);
        assertTrue("the screen shows " + text, withText(tv.getWindow().getDecorView(), text) != null);
    }

    /** The alert showing now, or null. */
    static AlertDialog alert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The HTTP status of an identity call made with [authorization]. */
    private static int identityStatus(String authorization) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(server.origin() + "/identity/v5/oauth2/summitbroadband/tv/1.0/ip.json").openConnection();
        call.setRequestProperty("Authorization", authorization);
        return call.getResponseCode();
    }

    static AppComponent app() {
        return (AppComponent) AppManager.dependencies;
    }

    @Test
    public void signOutRevokesTheTokensAndShowsTheLoginScreen() throws Exception {
        TvMainActivity tv = openSettings();
        show(tv, "tv-settings");
        String token = app().authController().getAuthHeader();
        assertEquals(200, identityStatus(token));

        select(tv, R.id.tv_settings_menu_option_sign_out);
        settle(() -> alert() != null);
        assertEquals(tv.getString(R.string.sign_out_message), ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent restart = nextStarted(tv);
        assertEquals(MainShellActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("the stand-in revoked the tokens", 401, identityStatus(token));
        MainShellActivity shell = Robolectric.buildActivity(MainShellActivity.class, restart).setup().get();
        Intent login = nextStarted(shell);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** Manage Profiles while Home has no picture opens the profile education, whose texts read whole; then the info pages. */
    @Test
    public void infoPagesOpenFromSettings() throws Exception {
        TvMainActivity tv = openSettings();
        select(tv, R.id.tv_settings_menu_option_profiles);
        settle(() -> tv.getMenu().currentPage instanceof ProfileUserEducationFragment && ((ProfileUserEducationFragment) tv.getMenu().currentPage).isResumed());
        show(tv, "tv-settings-profile-education");
        assertEquals(tv.getString(R.string.create_profile_title_text), ((TextView) tv.findViewById(R.id.user_education_title)).getText().toString());
        String text = ((TextView) tv.findViewById(R.id.user_education_text)).getText().toString();
        assertTrue(text, text.contains(tv.getString(R.string.app_name)) && !text.contains("{"));
        assertEquals(tv.getString(R.string.create_profile_title_text), ((TextView) tv.findViewById(R.id.user_education_create_a_profile)).getText().toString());
        assertEquals(tv.getString(R.string.cancel), ((TextView) tv.findViewById(R.id.user_education_cancel)).getText().toString());
        key(tv, KeyEvent.KEYCODE_BACK);
        settle(() -> tv.getMenu().currentPage instanceof SettingsMenuFragment && ((SettingsMenuFragment) tv.getMenu().currentPage).isResumed());
        select(tv, R.id.tv_settings_menu_option_device_info);
        awaitText(tv, tv.getString(R.string.device_info_title));
        assertTrue(String.valueOf(tv.getMenu().currentPage), tv.getMenu().currentPage instanceof DeviceInfoFragment);
        show(tv, "tv-settings-device-info");
        key(tv, KeyEvent.KEYCODE_BACK);
        select(tv, R.id.tv_settings_menu_option_help);
        awaitText(tv, tv.getString(R.string.help_message));
        key(tv, KeyEvent.KEYCODE_BACK);
        select(tv, R.id.tv_settings_menu_option_legal);
        awaitText(tv, tv.getString(R.string.tv_legal_text));
        show(tv, "tv-settings-legal");
        for (int[] page : new int[][] {
                {R.id.tv_legal_menu_option_terms_condition, R.string.tv_terms_of_service_message},
                {R.id.tv_legal_menu_option_dns, R.string.dns_message},
                {R.id.tv_legal_menu_option_privacy_policy_text, R.string.privacy_policy_message}}) {
            select(tv, page[0]);
            awaitText(tv, tv.getString(page[1]));
            show(tv, "tv-settings-legal-" + tv.getResources().getResourceEntryName(page[0]));
            key(tv, KeyEvent.KEYCODE_BACK);
            awaitText(tv, tv.getString(R.string.tv_legal_text));
        }
        select(tv, R.id.tv_legal_menu_option_about_nielsen);
        settle(() -> tv.findViewById(R.id.webview_about_nielsen) != null);
        assertEquals(nielsen.NielsenConfig.Companion.getAboutUrl(),
                shadowOf((android.webkit.WebView) tv.findViewById(R.id.webview_about_nielsen)).getLastLoadedUrl());
    }
}
