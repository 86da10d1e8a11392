package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symerex.client.connect.tv.modules.ModulePageFragment;
import com.symerex.client.connect.tv.modules.SeeAllFragment;

import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The TV browse screens, reached from the program's start on a TV. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvBrowseTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "w640dp-h2400dp-television")
    public void scratch() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        click(tv, "Home");
        settle(() -> tv.getCurrentFragment() instanceof ModulePageFragment
                && ((ModulePageFragment) tv.getCurrentFragment()).sections.size() >= 8);
        ModulePageFragment home = (ModulePageFragment) tv.getCurrentFragment();
        show(tv, "tvb-home");
        System.out.println("SECTIONS " + home.sections);
        home.modulesFragment.setSelectedPosition(2, false);
        click(tv, "See More");
        settle(() -> tv.getCurrentFragment() instanceof SeeAllFragment
                && ((SeeAllFragment) tv.getCurrentFragment()).contentItems.size() >= 4);
        show(tv, "tvb-seeall");
        System.out.println("SEEALL " + ((SeeAllFragment) tv.getCurrentFragment()).contentItems);
        tv.onBackPressed();
        settle(() -> tv.getCurrentFragment() == home);
        androidx.leanback.widget.VerticalGridView grid = home.modulesFragment.getRowsSupportFragment().getVerticalGridView();
        System.out.println("FOCUS " + grid.requestFocus() + " " + grid.hasFocus() + " shown " + grid.isShown() + " attached " + grid.isAttachedToWindow());
        for (int i = 0; i < 3; i++) {
            tv.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
            tv.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
            settle(() -> false);
            System.out.println("KEY sel " + home.modulesFragment.getRowsSupportFragment().getSelectedPosition() + " children " + grid.getChildCount());
        }
        System.out.println("GRID " + home.modulesFragment.getRowsSupportFragment().getVerticalGridView().getChildCount() + " sel " + home.modulesFragment.getRowsSupportFragment().getSelectedPosition() + " h " + home.modulesFragment.getRowsSupportFragment().getVerticalGridView().getHeight());
        show(tv, "tvb-home2");
        click(tv, "Summit Originals");
        settle(() -> tv.getCurrentFragment() instanceof ModulePageFragment && tv.getCurrentFragment() != home
                && ((ModulePageFragment) tv.getCurrentFragment()).sections.size() >= 2);
        show(tv, "tvb-network");
        System.out.println("NETWORK " + ((ModulePageFragment) tv.getCurrentFragment()).sections);
    }

    /** Clicks the view that shows {@code text} (or its nearest clickable parent), as a user selects it. */
    static void click(Activity activity, String text) throws InterruptedException {
        View[] found = new View[1];
        settle(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        assertNotNull("a view shows " + text, found[0]);
        View view = found[0];
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(() -> false);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), text);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
