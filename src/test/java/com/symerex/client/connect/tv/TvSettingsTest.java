package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.tv.settings.SettingsMenuFragment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvSettingsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Focuses the option and presses OK on the remote, as the TV hands keys to the screen shown. */
    static void select(TvMainActivity tv, int option) {
        // A TV has no touch screen: the remote's keys leave touch mode, so options take focus.
        Object viewRoot = ReflectionHelpers.callInstanceMethod(tv.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(viewRoot, "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        android.view.View v = tv.findViewById(option);
        boolean got = v.requestFocus();
        System.out.println("touch " + v.isInTouchMode() + " got " + got + " shown " + v.isShown() + " focusable " + v.isFocusable() + " focus " + tv.getCurrentFocus()
            + " isFocused " + v.isFocused() + " decorFind " + tv.getWindow().getDecorView().findFocus() + " root " + v.getRootView() + " decor " + tv.getWindow().getDecorView());
        for (android.view.ViewParent p = v.getParent(); p != null; p = p.getParent()) System.out.println("  parent " + p + " focusedChild " + (p instanceof android.view.ViewGroup ? ((android.view.ViewGroup) p).getFocusedChild() : null));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert showing now, if any. */
    static AlertDialog alert() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void explore() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        SettingsMenuFragment settings = new SettingsMenuFragment();
        tv.showFragment(settings, true);
        settle(() -> false);
        show(tv, "tv-settings");
        System.out.println("page " + tv.getMenu().currentPage + " focus " + tv.getCurrentFocus());
        tv.findViewById(R.id.tv_settings_menu_option_sign_out).requestFocus();
        System.out.println("focus2 " + tv.getCurrentFocus() + " touch " + tv.getWindow().getDecorView().isInTouchMode());
        select(tv, R.id.tv_settings_menu_option_sign_out);
        System.out.println("pending " + alert.AlertListenerRegistry.getInstance().getPendingAlerts().size() + " lifecycle " + com.symerex.client.connect.core.AppManager.appLifecycle.state);
        settle(() -> alert() != null);
        AlertDialog dialog = alert();
        System.out.println("dialogs " + ShadowDialog.getShownDialogs());
        System.out.println("dialog " + dialog);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = nextStarted(tv);
        System.out.println("next " + login);
        settle(() -> false);
        show(tv, "tv-signedout");
    }
}
