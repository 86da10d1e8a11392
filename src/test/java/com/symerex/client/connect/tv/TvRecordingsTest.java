package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.*;

import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment;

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
public class TvRecordingsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(8480, Paths.get("stubs/server/data.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static android.app.AlertDialog alert() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (d == null) { System.out.println("no alert"); return null; }
        org.robolectric.shadows.ShadowAlertDialog sd = org.robolectric.Shadows.shadowOf(d);
        System.out.println("alert showing=" + d.isShowing() + " title=" + sd.getTitle() + " msg=" + sd.getMessage()
            + " buttons=" + txt(d, -1) + "|" + txt(d, -2) + "|" + txt(d, -3));
        return d;
    }

    static String txt(android.app.AlertDialog d, int b) {
        android.widget.Button x = d.getButton(b);
        return x == null || x.getVisibility() != android.view.View.VISIBLE ? "-" : String.valueOf(x.getText());
    }

    @Test
    public void explore() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        long now = System.currentTimeMillis() / 1000;
        String id = "ch-101~" + (now / 7200 * 7200 + 7200);
        com.symerex.client.rest.data.ProgramData pd = com.symerex.client.connect.core.AppManager.bootstrap.getGuideApi().getProgramByIds(id).toBlocking().first().programs.get(0);
        com.symerex.client.connect.core.datasources.ContentData c = com.symerex.client.connect.core.datasources.ContentDataMapper.fromProgram(pd);
        System.out.println("content " + c.getTitle() + " " + c.type + " " + c.contentType + " series " + c.seriesId);
        com.symerex.client.connect.tv.settings.recording.TVRemoteRecordingActionHandler h = new com.symerex.client.connect.tv.settings.recording.TVRemoteRecordingActionHandler(tv, tv, tv);
        h.handleRecording(c, (m, ok) -> System.out.println("state " + m + " " + ok));
        settle(() -> false);
        show(tv, "tv-rec-1");
        alert();
        System.out.println("server " + server);
        ManageRecordingFragment f = new ManageRecordingFragment();
        tv.showFragment(f, true);
        settle(() -> false);
        show(tv, "tv-rec-manage");
    }
}
