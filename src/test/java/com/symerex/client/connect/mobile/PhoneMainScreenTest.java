package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.nextStarted;
import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.mobile.movies.MoviesFragment;
import com.symerex.client.connect.mobile.tablet.FeaturedFragment;

import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import player.FullscreenPlayerActivity;
import server.StandInServer;

/** The phone's main screen tabs, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneMainScreenTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Shows the tab at position and waits until its list holds items. */
    private static RecyclerView tab(MainActivity main, int position, String name) throws Exception {
        main.viewPager.setCurrentItem(position);
        View page = main.tabAdapter.fragments.get(position).getView();
        RecyclerView list = page instanceof RecyclerView ? (RecyclerView) page : findList(page);
        settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        show(main, name);
        return list;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device is on Wi-Fi (Robolectric's default network reads as 2G, which the network check refuses). */
    @org.junit.Before
    public void onWifi() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    @Test
    public void featuredTabListsTheFeaturedItemsAndATapPlaysOne() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        RecyclerView list = tab(main, 0, "p23-featured");
        FeaturedFragment featured = (FeaturedFragment) main.tabAdapter.fragments.get(0);
        assertEquals(3, featured.items.size());
        list.getChildAt(0).performClick();
        Intent player = nextStarted(main);
        assertNotNull("the player opens", player);
        assertEquals(FullscreenPlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void moviesTabListsTheMoviesAndATapPlaysOne() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        RecyclerView list = tab(main, 2, "p23-movies");
        MoviesFragment movies = (MoviesFragment) main.tabAdapter.fragments.get(2);
        com.symerex.client.connect.core.datasources.ContentData c = movies.contentList.get(0);
        app.core.AppComponent comp = (app.core.AppComponent) com.symerex.client.connect.core.AppManager.component;
        app.playback.checks.PlaybackCheck[] checks = {
            new app.playback.checks.LoginCheck(comp.getLoginProvider()),
            new app.playback.checks.EntitlementCheck(c, comp.getEntitlementProvider()),
            new app.playback.checks.ContentCheck(c),
            new app.playback.checks.VendingCheck(main),
            new app.playback.checks.ContentActivityCheck(c, main),
            new androidx.appcompat.widget.k_2(),
            new app.playback.checks.PolicyCheck(comp.getPolicyProvider()),
            new app.parentalcontrol.ParentalControlCheck(app.launch.StartupChain.loader, main, c)};
        for (app.playback.checks.PlaybackCheck ch : checks) {
            String[] r = new String[1];
            new app.launch.StartupChain().wrapStep(ch).subscribe(() -> r[0] = "done", e -> r[0] = "error " + e);
            settle(() -> r[0] != null);
            System.out.println("CHECK " + ch.getClass().getSimpleName() + " " + r[0]);
        }
        assertEquals("North Star", movies.contentList.get(0).title);
        list.getChildAt(0).performClick();
        Intent player = nextStarted(main);
        assertNotNull("the player opens", player);
        assertEquals(FullscreenPlayerActivity.class.getName(), player.getComponent().getClassName());
    }
}
