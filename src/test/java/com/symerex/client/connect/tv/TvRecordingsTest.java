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
        System.out.println("action " + h.getRecordAction(c) + " flag " + com.symerex.client.connect.core.featureflags.FeatureFlags.isRecordingEnabled() + " prog " + c.program + " rec " + com.symerex.client.connect.core.recording.RecordingUtils.isRecordable(c.program) + " " + (c.program == null ? "" : c.program.is_recording_enabled + " " + c.program.end_time));
        h.handleRecording(c, (m, ok) -> System.out.println("state " + m + " " + ok));
        settle(() -> false);
        show(tv, "tv-rec-1");
        alert().getButton(-2).performClick();
        settle(() -> false);
        alert();
        for (com.symerex.client.rest.data.Recording r : com.symerex.client.connect.core.recording.RecordingManager.fetchRecordings().toBlocking().first())
            System.out.println("REC " + r.id + " " + r.name + " " + r.program_id + " " + r.recording_status + " " + r.series_id);
        String id2 = "ch-102~" + (now / 5400 * 5400 + 5400);
        com.symerex.client.connect.core.datasources.ContentData c2 = com.symerex.client.connect.core.datasources.ContentDataMapper.fromProgram(com.symerex.client.connect.core.AppManager.bootstrap.getGuideApi().getProgramByIds(id2).toBlocking().first().programs.get(0));
        System.out.println("content2 " + c2.getTitle() + " " + c2.seriesId);
        h.handleRecording(c2, (m, ok) -> System.out.println("state2 " + m + " " + ok));
        settle(() -> false);
        alert().getButton(-1).performClick();
        settle(() -> false);
        show(tv, "tv-rec-options");
        tv.findViewById(com.summitbroadband.tv.platform.R.id.series_options_time).performClick();
        settle(() -> false);
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        org.robolectric.Shadows.shadowOf(d).clickOnItem(3);
        settle(() -> false);
        show(tv, "tv-rec-options2");
        tv.findViewById(com.summitbroadband.tv.platform.R.id.series_options_record).performClick();
        settle(() -> false);
        show(tv, "tv-rec-options3");
        for (com.symerex.client.rest.data.Recording r : com.symerex.client.connect.core.recording.RecordingManager.fetchRecordings().toBlocking().first())
            System.out.println("REC " + r.id + " " + r.name + " " + r.program_id + " " + r.recording_status + " " + r.series_id + " " + r.post_roll_duration);
        for (com.symerex.client.rest.data.SeriesRecording r : com.symerex.client.connect.core.recording.RecordingManager.recordingCache.seriesRecordings())
            System.out.println("SER " + r.id + " " + r.series_id + " " + r.channel_id + " " + r.post_roll_duration);
        ManageRecordingFragment f = new ManageRecordingFragment();
        tv.showFragment(f, true);
        settle(() -> false);
        show(tv, "tv-rec-manage");
    }
}
