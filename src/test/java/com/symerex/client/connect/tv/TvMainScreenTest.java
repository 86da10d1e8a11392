package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.*;

import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Paths;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "television")
public class TvMainScreenTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @org.junit.Before
    public void deviceHasNetworkAndLocation() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.33);
        here.setLongitude(-81.66);
        here.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        org.robolectric.Shadows.shadowOf(lm).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, here);
    }

    static void dump(View v, String indent) {
        String id;
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { id = "#" + v.getId(); }
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    static void press(TvMainActivity tv, int code) throws Exception {
        tv.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
        tv.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
        settle(() -> false);
    }

    static String playing() {
        mediasession.PlaybackSession ps = app.media.url.AppSettingsHolder.getInstance().sessionController;
        if (ps == null || ps.currentSession == null) return "nothing";
        return (ps.currentSession.liveContent == null ? "-" : ps.currentSession.liveContent.id) + " " + ps.currentSession.sessionUrl;
    }

    @Test
    public void probe() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        settle(() -> !playing().equals("nothing"));
        System.out.println("PLAYING1 " + playing() + " menuCurrent=" + tv.getMenu().currentPage);
        System.out.println("VENDING " + com.symerex.client.vending.VendingManager.getInstance().state.refreshState
            + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog()
            + " showing=" + (org.robolectric.shadows.ShadowDialog.getLatestDialog() == null ? null : org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing())
            + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (app.playback.checks.PlaybackCheck c : new app.playback.checks.PlaybackCheck[] {
                new app.playback.checks.VendingCheck(tv),
                new app.playback.checks.ContentActivityCheck(com.symerex.client.connect.core.datasources.ContentDataMapper.fromChannel(
                    com.symerex.client.connect.core.AppManager.bootstrap.getEpgManager().getChannel("ch-101")), tv),
                new androidx.appcompat.widget.k_2()}) {
            c.execute().subscribe(() -> System.out.println("CHECK ok " + c), e -> System.out.println("CHECK err " + c + " " + e));
        }
        settle(() -> false);
        show(tv, "tv-p1");
        press(tv, android.view.KeyEvent.KEYCODE_CHANNEL_UP);
        settle(() -> playing().contains("ch-102"));
        System.out.println("PLAYING2 " + playing());
        press(tv, android.view.KeyEvent.KEYCODE_1);
        press(tv, android.view.KeyEvent.KEYCODE_0);
        press(tv, android.view.KeyEvent.KEYCODE_3);
        settle(() -> playing().contains("ch-103"));
        System.out.println("PLAYING3 " + playing());
        press(tv, android.view.KeyEvent.KEYCODE_MENU);
        show(tv, "tv-p2");
        dump(tv.getWindow().getDecorView(), "");
        android.content.Intent link = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("summittv://flow/recordings/scheduled"));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv, link);
        settle(() -> false);
        System.out.println("LINK " + tv.getMenu().currentPage);
        show(tv, "tv-p3");
        System.out.println("WATCHNEXT " + org.robolectric.Shadows.shadowOf(tv.getApplicationContext().getContentResolver()).getInsertStatements().size());
    }
}
