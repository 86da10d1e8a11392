package com.symerex.client.connect.mobile;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import alert.AlertModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.epg.EpgProgramAdapter;
import com.symerex.client.connect.core.epg.EpgProgramsAdapter;
import com.symerex.client.connect.core.epg.ProgramRecord;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.mobile.epg.LiveFragment;
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment;
import com.symerex.client.connect.mobile.recordings.screens.ScheduledFragment;
import com.symerex.client.connect.tv.settings.recording.SeriesOptionsFragment;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesRecording;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import records.RecordClickHandler;
import server.StandInServer;

/** Recording from the phone's guide: a tapped programme's record button, its questions, and where the recording then shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRecordTest {
    private static StandInServer server;
    /**
     * The stand-in's data file for this class: a copy in which News (ch-101) airs half-hour
     * programmes, so that the programme after the one airing starts within the guide's first view,
     * whatever the time of day (a later one is read only once the guide is scrolled to it), and
     * each of its programmes is an episode of a series. Its schedule starts 5 minutes before the
     * class, so that no programme ends while the tests run.
     */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempFile("phone-record", ".json");
        JsonObject json = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        for (JsonElement slot : json.getAsJsonArray("channels").get(0).getAsJsonObject().getAsJsonArray("schedule")) {
            slot.getAsJsonObject().addProperty("duration", 1800);
            if (!slot.getAsJsonObject().has("series_id")) {
                slot.getAsJsonObject().addProperty("series_id", "s-weather-now");
            }
        }
        long now = ReflectionHelpers.callStaticMethod(StandInServer.class, "now");
        json.addProperty("schedule_anchor", now - 300);
        Files.writeString(data, json.toString());
        server = StandInServer.start(8480, data);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Files.deleteIfExists(data);
    }

    @After
    public void endApp() {
        AlertModel.dismissAll();
        AppStartTest.endApp();
    }

    /** Presses a button of the alert shown now, once it is another one than {@code before}. */
    private static Dialog press(Dialog before, int which) throws Exception {
        settle(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        ((AlertDialog) shown).getButton(which).performClick();
        settle(() -> true);
        return shown;
    }

    /** The position in a guide row of the programme after the one airing: the row begins at the guide's half hour, which the programme before may still cover. */
    private static int afterAiring(RecyclerView row) throws Exception {
        settle(() -> ((EpgProgramAdapter) row.getAdapter()).programs.size() > 3);
        return ((EpgProgramAdapter) row.getAdapter()).programs.get(0).getProgramData().end_time > System.currentTimeMillis() / 1000L ? 1 : 2;
    }

    /** M7: a programme to come is recorded from the guide (record, start recording, this episode); the stand-in holds it and the recordings tab lists it. */
    @Test
    public void aProgrammeToComeIsRecordedFromTheGuideAndListedInTheRecordingsTab() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        main.viewPager.setCurrentItem(1);
        LiveFragment live = (LiveFragment) main.tabAdapter.fragments.get(1);
        settle(() -> live.guide != null && live.guide.contentView != null && ((EpgContentView) live.guide.contentView).getChildCount() == 4);
        EpgContentView grid = (EpgContentView) live.guide.contentView;
        EpgProgramsAdapter.EpgRowViewHolder news = (EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(0));
        // The programme after the one airing, brought on screen.
        int next = afterAiring(news.programRow);
        news.programRow.scrollToPosition(next);
        settle(() -> news.programRow.findViewHolderForAdapterPosition(next) != null);
        news.programRow.findViewHolderForAdapterPosition(next).itemView.performClick();
        ContentData coming = live.getSelected();
        assertTrue(coming.getTitle(), coming.isUpcoming());
        live.getView().findViewById(R.id.mobile_live_record).performClick();
        Dialog record = press(null, DialogInterface.BUTTON_POSITIVE);
        press(record, DialogInterface.BUTTON_NEGATIVE);
        settle(() -> !RecordClickHandler.isProcessing);

        List<Recording> held = RecordingManager.fetchRecordings().toBlocking().first();
        assertEquals(1, held.size());
        assertEquals(coming.program.id, held.get(0).program_id);
        assertEquals("scheduled", held.get(0).recording_status);
        // The guide marks the programme as one that will record.
        EpgProgramAdapter.ProgramViewHolder cell = (EpgProgramAdapter.ProgramViewHolder) news.programRow.findViewHolderForAdapterPosition(next);
        settle(() -> "scheduled".equals(cell.status.statusName));
        assertEquals("scheduled", cell.status.statusName);
        // Issue 65: the episode recorded alone is managed, but its series is not recorded: no series cancel is offered.
        // (The shell, left resumed here, showed a copy of the question: it goes.)
        AlertModel.dismissAll();
        Button button = live.getView().findViewById(R.id.mobile_live_record);
        settle(() -> "Manage recording".contentEquals(button.getText()));
        button.performClick();
        Dialog manage = press(record, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, ((AlertDialog) manage).getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        main.viewPager.setCurrentItem(3, false);
        ManageRecordingsFragment tab = (ManageRecordingsFragment) main.tabAdapter.fragments.get(3);
        settle(() -> tab.getView() != null && tab.getChildFragmentManager().findFragmentById(R.id.manage_recordings_content) != null);
        ScheduledFragment rows = (ScheduledFragment) tab.getChildFragmentManager().findFragmentById(R.id.manage_recordings_content);
        settle(() -> rows.getAdapter() != null && rows.getAdapter().getTags().contains("scheduled_individual"));
        show(main, "phone-record-listed");
        ScheduledFragment.RowSection section = rows.getAdapter();
        // A programme of no series is listed with the movies, an episode with the single episodes.
        boolean episode = coming.program.series_id != null && !coming.program.series_id.isEmpty();
        int scheduled = section.getTags().indexOf(episode ? "scheduled_individual" : "scheduled_movies");
        assertEquals(coming.getTitle(), section.getRows().get(scheduled).items.get(0).getTitle());
    }

    /**
     * M7: "All Episodes" for a programme to come opens the series options; Back leaves them, Record there sets the series
     * rule, which schedules its episodes. The programme's button then reads Manage recording, and its dialog cancels the series.
     */
    @Test
    public void allEpisodesChosenInTheGuideRecordTheSeriesOnItsChannel() throws Exception {
        MainActivity main = startAndSignIn(MainActivity.class, "phone");
        main.viewPager.setCurrentItem(1);
        LiveFragment live = (LiveFragment) main.tabAdapter.fragments.get(1);
        settle(() -> live.guide != null && live.guide.contentView != null && ((EpgContentView) live.guide.contentView).getChildCount() == 4);
        EpgContentView grid = (EpgContentView) live.guide.contentView;
        EpgProgramsAdapter.EpgRowViewHolder news = (EpgProgramsAdapter.EpgRowViewHolder) grid.getChildViewHolder(grid.getChildAt(0));
        // The second programme after the one airing: the first may hold the other test's recording.
        int second = afterAiring(news.programRow) + 1;
        news.programRow.scrollToPosition(second);
        settle(() -> news.programRow.findViewHolderForAdapterPosition(second) != null);
        news.programRow.findViewHolderForAdapterPosition(second).itemView.performClick();
        ContentData coming = live.getSelected();
        live.getView().findViewById(R.id.mobile_live_record).performClick();
        Dialog record = press(null, DialogInterface.BUTTON_POSITIVE);
        Dialog allOrOne = press(record, DialogInterface.BUTTON_POSITIVE);
        settle(() -> main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SeriesOptionsFragment);
        // Back leaves the options with nothing recorded, and the record button works again.
        main.getOnBackPressedDispatcher().onBackPressed();
        settle(() -> main.getSupportFragmentManager().findFragmentById(android.R.id.content) == null);
        assertTrue(RecordingManager.fetchRecordings().toBlocking().first().stream().noneMatch(r -> coming.program.series_id.equals(r.series_id)));
        live.getView().findViewById(R.id.mobile_live_record).performClick();
        record = press(allOrOne, DialogInterface.BUTTON_POSITIVE);
        allOrOne = press(record, DialogInterface.BUTTON_POSITIVE);
        settle(() -> main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SeriesOptionsFragment);
        View options = main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertEquals("Channel: Summit News", ((Button) options.findViewById(R.id.series_options_channels)).getText().toString());
        options.findViewById(R.id.series_options_record).performClick();
        settle(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(RecordClickHandler.isProcessing);

        List<Recording> held = RecordingManager.fetchRecordings().toBlocking().first();
        List<SeriesRecording> rules = RecordingManager.recordingCache.seriesRecordings();
        assertEquals(1, rules.size());
        assertEquals(coming.program.series_id, rules.get(0).series_id);
        assertEquals("ch-101", rules.get(0).channel_id);
        long episodes = held.stream().filter(r -> coming.program.series_id.equals(r.series_id) && "scheduled".equals(r.recording_status)).count();
        assertTrue(episodes + " episodes", episodes > 1);
        assertTrue(held.stream().anyMatch(r -> coming.program.id.equals(r.program_id)));

        // Issue 56: the scheduled series in the recordings tab opens the series' recordings page, not the player.
        main.viewPager.setCurrentItem(3, false);
        ManageRecordingsFragment tab = (ManageRecordingsFragment) main.tabAdapter.fragments.get(3);
        settle(() -> tab.getView() != null && tab.getChildFragmentManager().findFragmentById(R.id.manage_recordings_content) != null);
        ScheduledFragment rows = (ScheduledFragment) tab.getChildFragmentManager().findFragmentById(R.id.manage_recordings_content);
        settle(() -> rows.getAdapter() != null && rows.getAdapter().getTags().contains("scheduled_series"));
        int scheduled = rows.getAdapter().getTags().indexOf("scheduled_series");
        ((ScheduledFragment.RowsAdapter.RowHolder) rows.getAdapter().getRecyclerView().findViewHolderForAdapterPosition(scheduled)).getItemViews().getChildAt(0).performClick();
        android.content.Intent details = AppStartTest.nextStarted(main);
        assertEquals("summittv://series_recording_details/" + coming.program.series_id + "?channelId=ch-101", details.getDataString());
        org.robolectric.android.controller.ActivityController<MobileFragmentContainerActivity> page = org.robolectric.Robolectric.buildActivity(MobileFragmentContainerActivity.class, details).setup();
        show(page.get(), "phone-scheduled-series");
        // Back leaves the page.
        page.pause().stop().destroy();

        // Issue 56: in the guide the episode's button now manages the series, and its dialog cancels the series.
        main.viewPager.setCurrentItem(1, false);
        settle(() -> live.guide.contentView != null && ((EpgContentView) live.guide.contentView).isAttachedToWindow() && ((EpgContentView) live.guide.contentView).getChildCount() == 4);
        RecyclerView row = ((EpgProgramsAdapter.EpgRowViewHolder) ((EpgContentView) live.guide.contentView).getChildViewHolder(((EpgContentView) live.guide.contentView).getChildAt(0))).programRow;
        // The guide reads its programmes again: their cells stand for programmes to be announced until then.
        for (int i = 0; i < 100 && !coming.program.id.equals(live.getSelected().program.id); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            List<ProgramRecord> programs = ((EpgProgramAdapter) row.getAdapter()).programs;
            for (int at = 0; at < programs.size(); at++) {
                if (coming.program.id.equals(programs.get(at).getProgramData().id)) {
                    row.scrollToPosition(at);
                    settle(() -> true);
                    if (row.findViewHolderForAdapterPosition(at) != null) {
                        row.findViewHolderForAdapterPosition(at).itemView.performClick();
                    }
                }
            }
        }
        assertEquals(coming.program.id, live.getSelected().program.id);
        Button button = live.getView().findViewById(R.id.mobile_live_record);
        settle(() -> "Manage recording".contentEquals(button.getText()));
        show(main, "phone-record-manage");
        assertEquals("Manage recording", button.getText().toString());
        Dialog asked = allOrOne;
        button.performClick();
        settle(() -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing());
        show(ShadowDialog.getLatestDialog(), "phone-record-manage-dialog");
        // Issue 65: No to "Stop recording all episodes of this series?" keeps the series, and the button answers again.
        Dialog no = press(press(asked, DialogInterface.BUTTON_NEUTRAL), DialogInterface.BUTTON_NEGATIVE);
        AlertModel.dismissAll();
        assertFalse(RecordClickHandler.isProcessing);
        assertEquals("Manage recording", button.getText().toString());
        assertEquals(1, RecordingManager.recordingCache.seriesRecordings().size());
        button.performClick();
        // Cancel Series Recording, then Yes to "Stop recording all episodes of this series?".
        press(press(no, DialogInterface.BUTTON_NEUTRAL), DialogInterface.BUTTON_POSITIVE);
        settle(() -> "Start recording".contentEquals(button.getText()));
        show(main, "phone-record-series-cancelled");
        assertEquals("Start recording", button.getText().toString());
        RecordingManager.fetchRecordings().toBlocking().first();
        assertEquals(0, RecordingManager.recordingCache.seriesRecordings().size());
    }
}
