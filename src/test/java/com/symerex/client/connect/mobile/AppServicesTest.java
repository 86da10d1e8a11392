package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import alert.AlertModel;
import app.core.AppComponent;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.AppPreferences;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import server.StandInServer;

/**
 * Services that start with the program: the test harness's (LMAO) links sent to the running app,
 * the Google Play services check on the shell, analytics events sent to their collector, and the
 * app's broadcast receivers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppServicesTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
    }

    /** The next test starts from the data file's state again (the account has few device slots). */
    @After
    public void restartServer() throws Exception {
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

    /** The visible text view under {@code root} that shows {@code text}, or null. */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signs in as startAndSignIn does and returns the shell the launcher opened. */
    private static MainShellActivity signInKeepingShell() throws Exception {
        MainShellActivity[] shell = new MainShellActivity[1];
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { if (a instanceof MainShellActivity && shell[0] == null) shell[0] = (MainShellActivity) a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        startAndSignIn(MainActivity.class, "phone");
        return shell[0];
    }

    /**
     * C19: the LMAO app's clear-cache link, sent to the running app, reopens the shell with the link;
     * the shell signs the user out, clears the app's data and settings, and starts the app again (the
     * LMAO launch broadcast reopens the shell).
     */
    @Test
    public void lmaoClearCacheLinkSignsOutAndClearsTheApp() throws Exception {
        MainShellActivity shell = signInKeepingShell();
        Application context = RuntimeEnvironment.getApplication();
        assertTrue(app().authController().isAuthenticated());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("lmao_marker", "set").commit();

        context.sendBroadcast(new Intent(context.getString(R.string.lmao_launch_target_app), Uri.parse("summittv://clear_cache")));
        settle(() -> false);
        Intent reopen = shadowOf(context).getNextStartedActivity();
        assertNotNull("the launch receiver reopens the shell", reopen);
        assertEquals(MainShellActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("summittv://clear_cache", reopen.getDataString());

        shell.onNewIntent(reopen);
        settle(() -> !app().authController().isAuthenticated());
        assertFalse("the user is signed out", app().authController().isAuthenticated());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains("lmao_marker"));
        settle(() -> false);
        Intent relaunch = shadowOf(context).getNextStartedActivity();
        assertNotNull("the app is started again", relaunch);
        assertEquals(MainShellActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    /**
     * C18: on a device whose Google Play services Robolectric's GoogleApiAvailability does not
     * accept, the shell's Play services check shows the Play services error dialog.
     */
    @Test
    public void playServicesCheckShowsItsDialog() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);

        startAndSignIn(MainActivity.class, "phone");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("Google Play services"))
                .findFirst().orElse(null);
        assertNotNull("the Play services dialog shows", dialog);
        assertTrue(dialog.isShowing());
        assertFalse("only the dialog's own button closes it", shadowOf(dialog).isCancelable());
        dialog.dismiss();
        settle(() -> ShadowDialog.getLatestDialog() != dialog);
        assertTrue("dismissing it runs the check again", ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The app on a device provisioned with the Reta collector's service account: reta_credentials.json
     * in the app's files, which RetaJwtTokenProvider signs the collector's tokens with.
     */
    public static class ProvisionedApp extends MobileAppManager {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            try {
                String key = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded());
                String account = "{\"project_id\":\"summit-standin\",\"client_email\":\"reta@summit-standin.example\","
                        + "\"private_key\":\"-----BEGIN PRIVATE KEY-----" + key + "-----END PRIVATE KEY-----\"}";
                Files.write(new File(getFilesDir(), "reta_credentials.json").toPath(), account.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * C15: once the remote client config names the collector (reta_config), the app's analytics
     * events go through the Reta store to the stand-in collector, under the config's topic.
     */
    @Test
    @Config(application = ProvisionedApp.class, qualifiers = "h800dp")
    public void analyticsEventsReachTheCollector() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        ((DrawerLayout) main.findViewById(R.id.shell_main_drawer_layout)).openDrawer(GravityCompat.START, false);
        settle(() -> find(main.menuRouter.menu, "Sign Out") != null);
        assertTrue(find(main.menuRouter.menu, "Sign Out").performClick());
        settle(() -> server.publishedEvents().stream().anyMatch(e -> "Viewed Screen".equals(e.get("event_name").getAsString())));
        List<JsonObject> events = server.publishedEvents();
        JsonObject viewed = events.stream().filter(e -> "Viewed Screen".equals(e.get("event_name").getAsString())).findFirst().orElse(null);
        assertNotNull("the sign-out alert's screen view reached the collector: " + events, viewed);
        assertEquals("summit-standin", viewed.get("project").getAsString());
        assertEquals("summit-app-events", viewed.get("topic").getAsString());
    }

    /** C20: the package-replaced broadcast (the manifest's upgrade receiver) stores when the upgrade finished. */
    @Test
    public void upgradeBroadcastStoresTheUpgradeTime() throws Exception {
        startAndSignIn(MainActivity.class, "phone");
        assertEquals(0L, AppPreferences.getInstance().sharedPreferences.getLong("app_upgrade_finish_timestamp", 0L));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        settle(() -> AppPreferences.getInstance().sharedPreferences.contains("app_upgrade_finish_timestamp"));
        assertTrue(AppPreferences.getInstance().sharedPreferences.getLong("app_upgrade_finish_timestamp", 0L) > 0L);
    }
}
