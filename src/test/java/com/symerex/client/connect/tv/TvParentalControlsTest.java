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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.pin.ChangePinDialog;
import app.pin.ConfirmPinDialog;
import app.pin.CreatePinDialog;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.parental.CustomPinEditTextView;
import com.symerex.client.connect.tv.settings.SettingsMenuFragment;
import com.symerex.client.connect.tv.settings.preferredstreamingapps.PreferredStreamingAppsFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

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
import org.robolectric.shadows.ShadowDialog;

import parental.ui.ParentalControlOptionsFragment;
import parental.ui.ParentalControlToggleFragment;
import parental.ui.ParentalSetupFragment;
import server.StandInServer;

/**
 * The TV settings' parental controls (a first PIN, then the options' switch) and the rows the
 * settings show for a bte2 account: the filter of preferred streaming apps, no Android settings or
 * remotes rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvParentalControlsTest {
    private static StandInServer server;
    /** The stand-in's data file for this class: a copy the runs change. */
    private static Path data;
    /** The data file as the class starts: the profile Home has no PIN. */
    private static String noPin;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("tv-parental", ".json");
        // The TV's configuration names the bte2 streaming apps and offers their filter.
        JsonObject json = JsonParser.parseString(Files.readString(java.nio.file.Paths.get("stubs/server/data.json"))).getAsJsonObject();
        JsonObject tv = json.getAsJsonObject("client_config").getAsJsonObject("device_types").getAsJsonObject("tv");
        tv.addProperty("ott_providers", "bte2");
        tv.addProperty("preferred_streaming_apps_filter", true);
        // The profile Home has no PIN yet.
        JsonObject home = json.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("profiles").get(0).getAsJsonObject();
        home.getAsJsonObject("parental_control").addProperty("pin_enabled", false);
        home.getAsJsonObject("parental_control").remove("pin");
        noPin = json.toString();
        Files.writeString(data, noPin);
        server = StandInServer.start(8480, data);
    }

    @After
    public void endApp() throws Exception {
        AppStartTest.endApp();
        // The stand-in seeds the account again: Home has no PIN for the next test.
        Files.writeString(data, noPin);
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

    /** Whether the menu shows a resumed [page]. */
    private static boolean showing(TvMainActivity tv, Class<? extends Fragment> page) {
        return page.isInstance(tv.getMenu().currentPage) && ((Fragment) tv.getMenu().currentPage).isResumed();
    }

    /** The parental controls of the active profile as the stand-in holds them. */
    private static JsonObject standInParentalControl() throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(server.origin()
                + "/core/v5/summitbroadband/tv/1.0/accounts/acc-1001/profiles.json").openConnection();
        call.setRequestProperty("Authorization", app().authController().getAuthHeader());
        try (InputStream in = call.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("profiles").get(0).getAsJsonObject().getAsJsonObject("parental_control");
        }
    }

    /**
     * The stand-in starts the account again with Home's PIN [pin] set, its parental controls off (it
     * does so only when the file's account differs from the one it last read: each test gives its own PIN).
     */
    private static void homeHasPin(String pin) throws Exception {
        JsonObject json = JsonParser.parseString(noPin).getAsJsonObject();
        JsonObject control = json.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("profiles").get(0)
                .getAsJsonObject().getAsJsonObject("parental_control");
        control.addProperty("pin_enabled", true);
        control.addProperty("pin", pin);
        Files.writeString(data, json.toString());
    }

    /** Types [pin] into the PIN dialog showing now. */
    private static void enterPin(String pin) {
        ((CustomPinEditTextView) ShadowDialog.getLatestDialog().findViewById(R.id.pin_enforcement_overlay_txt)).setText(pin);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * T23: Parental Controls while the profile has no PIN: PIN 1234, confirmed, is set up and turns the
     * controls on; then the options' Restrict mature content with PIN 1234 on the keypad turns them off.
     */
    @Test
    public void aNewPinTurnsParentalControlsOnAndTheOptionsTurnThemOff() throws Exception {
        TvMainActivity tv = openSettings();
        assertFalse(standInParentalControl().get("pin_enabled").getAsBoolean());
        press(tv, tv.findViewById(R.id.tv_settings_menu_option_parental_text), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> showing(tv, ParentalSetupFragment.class) && ShadowDialog.getLatestDialog() instanceof CreatePinDialog);
        enterPin("1234");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmPinDialog);
        enterPin("1234");
        settle(() -> alert() != null);
        show(tv, "tv-parental-pin-set");
        assertEquals(tv.getString(R.string.pin_updated_alert_message), ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        JsonObject held = standInParentalControl();
        assertEquals("1234", held.get("pin").getAsString());
        assertTrue("the stand-in holds parental controls on", held.get("parental_control_enabled").getAsBoolean());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        key(tv, KeyEvent.KEYCODE_BACK);
        settle(() -> showing(tv, SettingsMenuFragment.class));
        press(tv, tv.findViewById(R.id.tv_settings_menu_option_parental_text), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> showing(tv, ParentalControlOptionsFragment.class));
        show(tv, "tv-parental-options");
        assertEquals("On", ((TextView) tv.findViewById(R.id.restricted_mature_content_status)).getText().toString());

        press(tv, tv.findViewById(R.id.restricted_mature_content_txt), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> showing(tv, ParentalControlToggleFragment.class));
        assertEquals(tv.getString(R.string.disable_parental_controls_title),
                ((TextView) tv.findViewById(R.id.txt_parental_control_title)).getText().toString());
        View keys = tv.findViewById(R.id.pin_view_keys_container);
        for (String digit : new String[] {"1", "2", "3", "4"}) {
            press(tv, withText(keys, digit), KeyEvent.KEYCODE_DPAD_CENTER);
        }
        settle(() -> showing(tv, ParentalControlOptionsFragment.class));
        show(tv, "tv-parental-off");
        assertFalse("the stand-in holds parental controls off", standInParentalControl().get("parental_control_enabled").getAsBoolean());
        assertEquals("Off", ((TextView) tv.findViewById(R.id.restricted_mature_content_status)).getText().toString());
    }

    /**
     * T23: the options' Change PIN while Home's PIN is 1234 and parental controls are off: its dialog
     * shows its title; the old PIN 1234, then 5678 twice; the PIN-updated alert shows, the stand-in
     * holds 5678 and the controls still off, and the options row reads Off.
     */
    @Test
    public void changePinTakesTheOldPinThenTheNewOneTwice() throws Exception {
        homeHasPin("1234");
        TvMainActivity tv = openSettings();
        press(tv, tv.findViewById(R.id.tv_settings_menu_option_parental_text), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> showing(tv, ParentalControlOptionsFragment.class));
        press(tv, tv.findViewById(R.id.change_pin_txt), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangePinDialog);
        show(ShadowDialog.getLatestDialog(), "tv-change-pin-dialog");
        assertEquals(tv.getString(R.string.change_pin_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.parental_check_title)).getText().toString());
        enterPin("1234");
        settle(() -> ShadowDialog.getLatestDialog() instanceof CreatePinDialog);
        enterPin("5678");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmPinDialog);
        enterPin("5678");
        settle(() -> alert() != null);
        show(tv, "tv-parental-pin-changed");
        assertEquals(tv.getString(R.string.pin_updated_alert_message), ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        assertEquals("5678", standInParentalControl().get("pin").getAsString());
        assertFalse("a PIN change leaves parental controls off", standInParentalControl().get("parental_control_enabled").getAsBoolean());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> alert() == null);
        assertEquals("Off", ((TextView) tv.findViewById(R.id.restricted_mature_content_status)).getText().toString());
    }

    /** T30: for bte2 the settings show the streaming-apps filter (not Android settings or remotes); selecting it turns it on. */
    @Test
    public void theStreamingAppsFilterShowsForBte2() throws Exception {
        TvMainActivity tv = openSettings();
        show(tv, "tv-settings-bte2");
        assertEquals(View.VISIBLE, tv.findViewById(R.id.tv_settings_menu_option_filter_ott_apps).getVisibility());
        assertEquals(View.GONE, tv.findViewById(R.id.tv_settings_menu_android_settings).getVisibility());
        assertEquals(View.GONE, tv.findViewById(R.id.tv_settings_menu_remote_settings).getVisibility());

        press(tv, tv.findViewById(R.id.tv_settings_menu_option_filter_ott_apps), KeyEvent.KEYCODE_DPAD_CENTER);
        settle(() -> showing(tv, PreferredStreamingAppsFragment.class));
        show(tv, "tv-settings-streaming-apps");
        String title = tv.getString(R.string.preferred_streaming_apps_title);
        assertTrue(withText(tv.getWindow().getDecorView(), title + ": Off") != null);
        assertTrue(((TextView) tv.findViewById(R.id.description_text)).getText().toString().endsWith("\nbte2"));
        press(tv, withText(tv.getWindow().getDecorView(), title + ": Off"), KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("the filter is on", withText(tv.getWindow().getDecorView(), title + ": On") != null);
    }
}
