package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.nextStarted;
import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.mobile.login.LoginActivity;

import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The login screen that a new user reaches from the start: its form rules and a refused sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private MainShellActivity shell;
    private LoginActivity login;

    private void openLoginScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shell = Robolectric.buildActivity(MainShellActivity.class, launch).setup().get();
        login = Robolectric.buildActivity(LoginActivity.class, nextStarted(shell)).setup().get();
        settle(() -> false);
    }

    private String signIn(String username, String password) throws Exception {
        ((TextView) login.findViewById(R.id.login_username)).setText(username);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        TextView error = login.findViewById(R.id.login_error_text);
        settle(() -> error.getText().length() > 0 || ShadowDialog.getLatestDialog() != null);
        return error.getText().toString();
    }

    @Test
    public void formRulesAreCheckedBeforeAnythingIsSent() throws Exception {
        openLoginScreen();

        assertEquals(login.getString(R.string.login_error_empty_password), signIn("viewer@example.com", ""));
        assertEquals(login.getString(R.string.login_error_password_too_short), signIn("viewer@example.com", "abc"));
        assertEquals(login.getString(R.string.login_error_empty_username), signIn("", "summit-pass"));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(shell).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheMainScreenStaysClosed() throws Exception {
        openLoginScreen();

        assertEquals("", signIn("viewer@example.com", "not-the-password"));

        assertNotNull("the refusal is shown in an alert", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(shell).getNextStartedActivity());
    }
}
