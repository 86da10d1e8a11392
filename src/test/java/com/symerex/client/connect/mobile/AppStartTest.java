package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.mobile.login.LoginActivity;
import com.symerex.client.connect.tv.TvMainActivity;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * The program starts as the launcher starts it, against the stand-in server that the app's host
 * setting points at: the startup sequence completes, a new user is sent to the login screen, and
 * signing in there opens the main screen of the device type.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until {@code done} holds, for at most ten seconds. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the launcher activity and waits for the activity it starts next. */
    static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void startAndSignIn(Class<? extends Activity> mainScreen) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainShellActivity shell = Robolectric.buildActivity(MainShellActivity.class, launch).setup().get();

        Intent login = nextStarted(shell);
        assertNotNull("the login screen opens for a new user", login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("INITIALIZED", AppManager.instance.getStartupSequence().getState().name());
        assertEquals(shell.getString(R.string.shell_landing_message),
                ((TextView) shell.findViewById(R.id.shell_message)).getText().toString());

        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        settle(() -> false);
        ((TextView) loginScreen.findViewById(R.id.login_username)).setText("viewer@example.com");
        ((TextView) loginScreen.findViewById(R.id.login_password)).setText("summit-pass");
        assertTrue(loginScreen.findViewById(R.id.login_button).performClick());

        Intent main = nextStarted(shell);
        assertNotNull("the main screen opens after signing in", main);
        assertEquals(mainScreen.getName(), main.getComponent().getClassName());
    }

    @Test
    public void phoneStartsAtLoginThenMainScreen() throws Exception {
        startAndSignIn(MainActivity.class);
    }

    @Test
    @Config(qualifiers = "television")
    public void tvStartsAtLoginThenTvMainScreen() throws Exception {
        startAndSignIn(TvMainActivity.class);
    }
}
