package com.symerex.client.connect.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.sequencer.tasks.ForceLoginMonitorHolder;
import com.symerex.client.connect.mobile.login.LoginActivity;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.vending.VendingManager;

import app.core.AppComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/**
 * The program starts as the launcher starts it, against the stand-in server that the app's host
 * setting points at: the startup sequence completes, a new user is sent to the login screen, and
 * signing in there opens the main screen of the device type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /**
     * A copy of the stand-in's data file in which the account subscribes to {@code offers}. The data
     * file subscribes to none: without this, only channels in no offer play.
     */
    public static Path subscribed(String... offers) throws IOException {
        Path dir = Files.createTempDirectory("subscribed");
        // The stand-in serves the pictures beside its data file.
        Files.createSymbolicLink(dir.resolve("images"), Paths.get("stubs/server/images").toAbsolutePath());
        Path data = dir.resolve("data.json");
        Files.writeString(data, Files.readString(Paths.get("stubs/server/data.json"))
                .replace("\"subscribed_offers\": []", "\"subscribed_offers\": [\"" + String.join("\", \"", offers) + "\"]"));
        return data;
    }

    /** Runs the main looper until {@code done} holds, for at most ten seconds. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the program's clock in steps while the player opens its media (loaded from the stand-in on
     * the player's own threads), for at most twenty seconds.
     */
    public static void untilStarted() throws InterruptedException {
        untilStarted(app.media.url.AppSettingsHolder.getInstance().sessionController);
    }

    /** As {@link #untilStarted()}, for the player of the session. */
    public static void untilStarted(mediasession.PlaybackSession session) throws InterruptedException {
        for (int i = 0; i < 200 && playerState(session).equals("OPENING"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Once the session's player has its media, runs the program's clock, ten seconds a step, until
     * the media has played to its end (at most three hours).
     */
    public static void playToTheEnd(mediasession.PlaybackSession session) throws InterruptedException {
        settle(() -> !playerState(session).equals("CLOSED"));
        untilStarted(session);
        for (int i = 0; i < 1080 && playerState(session).equals("PLAY"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The state of the current player's media engine, "CLOSED" when there is none. */
    public static String playerState() {
        return playerState(app.media.url.AppSettingsHolder.getInstance().sessionController);
    }

    private static String playerState(mediasession.PlaybackSession session) {
        return session == null || session.player == null ? "CLOSED" : session.player.engine.getState().name();
    }

    /** Waits for the activity that {@code from} starts next; null when none starts in time. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Writes a picture of the activity's screen to target/screens/NAME.png and prints its text. */
    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        write(root, name, activity.getClass().getSimpleName());
    }

    /** Writes a picture of the dialog's window to target/screens/NAME.png and prints its text. */
    public static void show(android.app.Dialog dialog, String name) throws Exception {
        write(dialog.getWindow().getDecorView(), name, dialog.getClass().getSimpleName());
    }

    private static void write(View root, String name, String kind) throws Exception {
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + name + " (" + kind + ", " + file + ")" + text);
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * The app of a test that ended stays in this JVM, where a new process would start with none: its
     * session ends, so that its session alert and its sign-out watcher (which restarts the app through
     * AppManager) do not act on the next test's screens when the server refuses its tokens, and the next
     * app reads its offers and subscriptions anew.
     */
    public static void endApp() {
        // Its screens close: one left open would go on with its timers in the next app (the player's
        // buffering timeout restarts what it played).
        for (org.robolectric.android.controller.ActivityController<?> screen : opened) {
            if (!screen.get().isDestroyed()) {
                screen.close();
            }
        }
        opened.clear();
        if (!(AppManager.dependencies instanceof AppComponent)) {
            return;
        }
        AppComponent earlier = (AppComponent) AppManager.dependencies;
        ForceLoginMonitorHolder.ForceLoginMonitor monitor = ForceLoginMonitorHolder.INSTANCE.getMonitor();
        if (monitor != null) {
            earlier.getLoginController().unregisterListener(monitor);
        }
        earlier.authController().clearTokens();
        ReflectionHelpers.setStaticField(VendingManager.class, "instance", null);
        // The ended app's screens hear no more broadcasts (the vending refresh's) from the next one.
        ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        // Nor its alerts: its screens, left resumed, would each queue a copy of the next one's.
        ReflectionHelpers.setField(alert.AlertManager.getInstance(), "subject", rx.subjects.PublishSubject.create());
    }

    /** The screens that {@link #startAndSignIn} opened, which {@link #endApp} closes. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(0, controller);
        return controller.get();
    }

    /** Starts the app as the launcher does, signs in as the data file's user and returns the main screen. */
    public static <T extends Activity> T startAndSignIn(Class<T> mainScreen, String device) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainShellActivity shell = open(MainShellActivity.class, launch);

        Intent login = nextStarted(shell);
        assertNotNull("the login screen opens for a new user", login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("INITIALIZED", AppManager.instance.getStartupSequence().getState().name());
        assertEquals(shell.getString(R.string.shell_landing_message),
                ((TextView) shell.findViewById(R.id.shell_message)).getText().toString());
        show(shell, device + "-1-shell");

        LoginActivity loginScreen = open(LoginActivity.class, login);
        settle(() -> false);
        show(loginScreen, device + "-2-login");
        ((TextView) loginScreen.findViewById(R.id.login_username)).setText("viewer@example.com");
        ((TextView) loginScreen.findViewById(R.id.login_password)).setText("summit-pass");
        assertTrue(loginScreen.findViewById(R.id.login_button).performClick());

        Intent main = nextStarted(shell);
        assertNotNull("the main screen opens after signing in", main);
        assertEquals(mainScreen.getName(), main.getComponent().getClassName());
        T mainActivity = open(mainScreen, main);
        settle(() -> false);
        // A TV tunes its channel: its stream starts (and the menu closes) before the user goes on.
        untilStarted();
        show(mainActivity, device + "-3-main");
        return mainActivity;
    }

    @Test
    public void phoneStartsAtLoginThenMainScreen() throws Exception {
        startAndSignIn(MainActivity.class, "phone");
    }

    @Test
    @Config(qualifiers = "television")
    public void tvStartsAtLoginThenTvMainScreen() throws Exception {
        startAndSignIn(TvMainActivity.class, "tv");
    }
}
