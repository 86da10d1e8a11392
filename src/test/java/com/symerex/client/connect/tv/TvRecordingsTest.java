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

    /** Clicks the view that shows {@code text} (or its nearest clickable parent), as a user selects it. */
    static void click(android.app.Activity activity, String text) throws InterruptedException {
        android.view.View[] found = new android.view.View[1];
        settle(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        org.junit.Assert.assertNotNull("a view shows " + text, found[0]);
        android.view.View view = found[0];
        while (!view.hasOnClickListeners() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        settle(() -> false);
    }

    static android.view.View find(android.view.View view, String text) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View child = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    static void dump(android.view.View v, String indent) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        String id;
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { id = "#" + v.getId(); }
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + (v.hasOnClickListeners() ? " C" : "")
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), indent + " ");
    }

    @Test
    public void explore() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        long now = System.currentTimeMillis() / 1000;
        com.symerex.client.connect.core.datasources.ContentData c = com.symerex.client.connect.core.datasources.ContentDataMapper.fromProgram(com.symerex.client.connect.core.AppManager.bootstrap.getGuideApi().getProgramByIds("ch-101~" + (now / 7200 * 7200 - 7200)).toBlocking().first().programs.get(0));
        com.symerex.client.connect.core.recording.RecordingManager.recordProgram(c).await();
        c = com.symerex.client.connect.core.datasources.ContentDataMapper.fromRecording(com.symerex.client.connect.core.recording.RecordingManager.current().get(0));
        System.out.println("content " + c.getTitle() + " " + c.type + " " + c.seriesId + " eligible " + com.symerex.client.connect.core.media.postroll.PostrollLoader.isEligible(c));
        com.symerex.client.connect.core.datasources.ContentData series = new com.symerex.client.connect.core.datasources.ContentData();
        series.type = com.symerex.client.connect.core.datasources.ContentData.Type.SERIES;
        series.id = c.seriesId; series.seriesId = c.seriesId;
        try { System.out.println("RESOLVED " + app.playback.resolve.PlaybackTargetResolver.resolveTarget(series).toBlocking().value()); } catch (Throwable t) { t.printStackTrace(System.out); }
        Object p = new com.symerex.client.connect.core.media.postroll.PostrollLoader().load(c).toBlocking().value();
        System.out.println("POSTROLL " + p + " next " + ((com.symerex.client.connect.core.postroll.PostrollData) p).getOffered());
    }
}
