package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.nextStarted;
import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import alert.AlertModel;
import app.core.AppComponent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.device.DeviceRegistrationApi;
import com.symerex.client.connect.mobile.login.LoginActivity;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.connect.tv.TvMainScreenTest;
import com.symerex.client.rest.data.device.DeviceRegisterRequest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

/**
 * The services of a session: token refresh, the IP re-check and the forced login (C10), the device
 * check on coming back to the foreground (C9), and the network-loss alert and refresh broadcasts on
 * phone and TV (C21).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionServicesTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
    }

    /** The device is on Wi-Fi (and knows where it is, as the TV's live channel asks). */
    @Before
    public void deviceHasNetworkAndLocation() {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    /** The next test starts from the data file's state again (the account has few device slots). */
    @After
    public void restartServer() throws Exception {
        // The test's screens stop taking alerts (the alert stream outlives a test in this JVM).
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        }
        AlertModel.dismissAll();
        AppStartTest.endApp();
        server.stop();
        startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static AppComponent app() {
        return (AppComponent) AppManager.dependencies;
    }

    /** The device's network becomes {@code network} (null: none), and the system says so. */
    private static void network(NetworkInfo network) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> true);
    }

    private static NetworkInfo lte() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
    }

    /** Waits for the shown alert that says {@code message}. */
    private static AlertDialog alertSaying(String message) throws Exception {
        AlertDialog[] found = new AlertDialog[1];
        settle(() -> (found[0] = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                .findFirst().orElse(null)) != null);
        assertNotNull("an alert says: " + message, found[0]);
        return found[0];
    }

    /** The launcher's screen that a restart opened leads a signed-out user to the login screen. */
    private static void loginShowsAgain() throws Exception {
        Intent[] started = new Intent[1];
        settle(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent restart = started[0];
        assertNotNull("the app restarts", restart);
        assertEquals(MainShellActivity.class.getName(), restart.getComponent().getClassName());
        MainShellActivity shell = org.robolectric.Robolectric.buildActivity(MainShellActivity.class, restart).setup().get();
        Intent login = nextStarted(shell);
        assertNotNull("the login screen opens", login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /**
     * C10: with tokens that live 65 s (refreshed 60 s before expiry) the app gets new ones from the
     * stand-in; a change from Wi-Fi to LTE asks the stand-in for the IP again; when the stand-in
     * forgets the session, the failed refresh signs the user out and the login screen shows again.
     */
    @Test
    public void tokensRefreshIpRecheckAndForcedLogin() throws Exception {
        server.stop();
        Path shortTokens = Files.createTempFile("short-tokens", ".json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getAsJsonObject();
        data.addProperty("token_lifetime_seconds", 65);
        Files.write(shortTokens, data.toString().getBytes("UTF-8"));
        server = StandInServer.start(8480, shortTokens);
        startAndSignIn(MainActivity.class, "phone-c10");
        AuthController auth = app().authController();

        String signedIn = auth.getAccessToken();
        settle(() -> !signedIn.equals(auth.getAccessToken()));
        String refreshed = auth.getAccessToken();
        assertNotEquals(signedIn, refreshed);
        assertEquals("the stand-in issued the new token", "p-1", server.sessionProfile(refreshed));

        int ipChecks = server.ipChecks();
        network(lte());
        settle(() -> server.ipChecks() > ipChecks);
        assertEquals("the network change re-checked the IP", ipChecks + 1, server.ipChecks());

        server.stop();
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
        Files.delete(shortTokens);
        settle(() -> !auth.isAuthenticated());
        assertFalse("the refused refresh ended the session", auth.isAuthenticated());
        loginShowsAgain();
    }

    /**
     * C9: while the app is in the background, the account's slots (3 in the data file) are taken
     * by other devices and this one is removed; coming back, the device check is refused with the
     * device-limit alert, and closing it signs the user out to the login screen.
     */
    @Test
    public void foregroundDeviceCheckAtTheLimitSignsOut() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone-c9");
        AuthController auth = app().authController();
        DeviceRegistrationApi devices = app().getRestConnector().getService(DeviceRegistrationApi.class);
        String account = auth.getAccountId();
        List<Activity> shown = new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED));
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : shown) {
            system.callActivityOnPause(activity);
            system.callActivityOnStop(activity);
        }
        devices.deregisterDevice(account, ((di.AppComponentImpl) app()).getDeviceManagerProvider().get().getDeviceId(), auth.getAuthHeader()).toBlocking().first();
        for (String other : new String[] {"tablet-1", "tablet-2", "tablet-3"}) {
            devices.registerDevice(account, auth.getAuthHeader(), new DeviceRegisterRequest(other, "Tablet", "tablet")).toBlocking().first();
        }

        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        AlertDialog alert = alertSaying(main.getString(R.string.device_limit_message));
        show(main, "phone-c9-device-limit");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> !auth.isAuthenticated());
        assertFalse("closing the alert signed the user out", auth.isAuthenticated());
        loginShowsAgain();
    }

    /** C21 on a phone: losing the network shows the network alert; it closes once the network is back. */
    @Test
    public void phoneNetworkLossAlert() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone-c21");
        // An earlier test's ended session may still put its alert up in this JVM; a new process has none.
        AlertModel.dismissAll();
        network(null);
        AlertDialog alert = alertSaying(main.getString(R.string.error_message_network));
        show(main, "phone-c21-network-lost");
        network(lte());
        assertFalse("the alert closes once the network is back", alert.isShowing());
    }

    /**
     * C21 on a TV: the main screen takes the REFRESH_UI broadcast (its menu screen is bound again)
     * and shows the network alert when the network is lost.
     */
    @Test
    @Config(qualifiers = "television")
    public void tvRefreshBroadcastAndNetworkLossAlert() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv-c21");
        android.view.View menuView = tv.getCurrentFragment().getView();
        LocalBroadcastManager.getInstance(tv).sendBroadcast(new Intent("com.symerex.mobiconnect.REFRESH_UI"));
        settle(() -> tv.getCurrentFragment().getView() != menuView);
        assertNotNull(tv.getCurrentFragment().getView());
        assertNotEquals("the menu screen was bound again", menuView, tv.getCurrentFragment().getView());

        AlertModel.dismissAll();
        network(null);
        alertSaying(tv.getString(R.string.error_message_network));
        show(tv, "tv-c21-network-lost");
    }
}
