package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;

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
    public void scratch() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        com.symerex.client.connect.tv.modules.ModulePageFragment home =
                com.symerex.client.connect.tv.modules.ModulePageFragment.newInstance("home-screen");
        tv.navigate(home);
        settle(() -> home.sections.size() >= 5);
        show(tv, "tvb-home");
        System.out.println("SECTIONS " + home.sections);
    }
}
