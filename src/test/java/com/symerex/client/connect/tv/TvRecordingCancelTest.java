package com.symerex.client.connect.tv;

import static com.symerex.client.connect.mobile.AppStartTest.settle;
import static com.symerex.client.connect.mobile.AppStartTest.show;
import static com.symerex.client.connect.mobile.AppStartTest.startAndSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.recording.details.MovieRecordingDetailsFragment2;
import app.recording.MultiTaskCallable;
import app.series.RecordedSeriesFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.epg.EpgProgramAdapter;
import com.symerex.client.connect.core.epg.EpgProgramsAdapter;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions;
import com.symerex.client.connect.mobile.AppStartTest;
import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment;
import com.symerex.client.connect.tv.settings.recording.SeriesOptionsFragment;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import rx.Observable;
import server.StandInServer;

/** Cancelling and deleting recordings on the TV, and the series record options, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h1080dp-television")
public class TvRecordingCancelTest {
    private static StandInServer server;
    /** The stand-in's data for this class: the shared data, with Morning Report also airing on Summit Sports. */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        JsonObject all = JsonParser.parseString(Files.readString(com.symerex.client.connect.mobile.AppStartTest.subscribed("offer-sports"))).getAsJsonObject();
        for (JsonElement channel : all.getAsJsonArray("channels")) {
            if ("ch-102".equals(channel.getAsJsonObject().get("id").getAsString())) {
                JsonObject slot = new JsonObject();
                slot.addProperty("name", "Morning Report");
                slot.addProperty("duration", 3600);
                slot.addProperty("series_id", "s-morning-report");
                channel.getAsJsonObject().getAsJsonArray("schedule").add(slot);
            }
        }
        data = Files.createTempFile("tv-recording-cancel", ".json");
        Files.writeString(data, all.toString());
        server = StandInServer.start(8480, data);
    }

    @Before
    public void device() {
        new TvMainScreenTest().deviceHasNetworkAndLocation();
    }

    @After
    public void endApp() throws Exception {
        // The alerts are static: none is left showing or waiting for the next test.
        alert.AlertModel.dismissAll();
        AppStartTest.endApp();
        // The account allows 3 devices: each test starts on a fresh stand-in.
        server.stop();
        server = StandInServer.start(8480, data);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        Files.deleteIfExists(data);
    }

    /** C4: a scheduled movie is cancelled from its recording actions on Manage Recordings; the stand-in drops it. */
    @Test
    public void cancelOneScheduledRecording() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        ContentData movie = upcoming("ch-104", "Harbor Lights");
        RecordingManager.recordProgram(movie).await();
        assertEquals(1, held().size());

        MovieRecordingDetailsFragment2 actions = openScheduledMovie(tv, movie.getTitle());
        settle(() -> actions.recordButton.isShown());
        assertEquals("Cancel", actions.recordButton.getText().toString());
        actions.recordButton.performClick();
        settle(() -> tv.getMenu().currentPage instanceof ManageRecordingFragment
                && TvBrowseTest.find(tv.getWindow().getDecorView(), movie.getTitle()) == null);
        show(tv, "tvc-cancelled");
        assertTrue("the stand-in holds no recording", held().isEmpty());
        ManageRecordingFragment manage = (ManageRecordingFragment) tv.getMenu().currentPage;
        assertNull("the scheduled list no longer shows " + movie.getTitle(), TvBrowseTest.find(manage.getView(), movie.getTitle()));
        assertEquals(manage.getString(R.string.scheduled_tab_empty_state_text), manage.emptyView.getText().toString());
        assertTrue(manage.emptyView.isShown());
    }

    /** C4: a cancel of a recording the stand-in no longer holds shows the error the code shows for it. */
    @Test
    public void cancelOfARecordingAlreadyGoneShowsTheError() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        ContentData movie = upcoming("ch-104", "Harbor Lights");
        RecordingManager.recordProgram(movie).await();

        MovieRecordingDetailsFragment2 actions = openScheduledMovie(tv, movie.getTitle());
        settle(() -> actions.recordButton.isShown());
        // Gone on the stand-in (from another device) while the screen still shows it.
        Recording recording = RecordingManager.current().get(0);
        Recording gone = (Recording) ((Observable<?>) new MultiTaskCallable(2, recording, null, "cancel").call()).toBlocking().first();
        assertEquals("cancelled", gone.recording_status);

        actions.recordButton.performClick();
        String title = tv.getString(R.string.rec_error_alert_title);
        awaitDialogWith(title);
        show(tv, "tvc-already-gone");
        assertNotNull("an error is shown", shownDialogWith(title));
        String shown = text(shownDialogWith(title).getWindow().getDecorView());
        assertTrue("the recording error is shown: " + shown, shown.contains(title));
        assertTrue("with the service's code: " + shown, shown.contains(tv.getString(R.string.rec_error_alert_message, "RECORDING_NOT_FOUND")));
        assertTrue("the stand-in holds no recording", held().isEmpty());
    }

    /** C4: all the recorded episodes of a series are deleted from its recorded episodes screen. */
    @Test
    public void deleteTheRecordingsOfASeries() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        long aired = System.currentTimeMillis() / 1000 / 7200 * 7200 - 7200;
        ContentData programme = ContentDataMapper.fromProgram(AppManager.bootstrap.getGuideApi()
                .getProgramByIds("ch-101~" + aired).toBlocking().first().programs.get(0));
        RecordingManager.recordProgram(programme).await();
        assertEquals(1, held().size());

        TvRecordTest.key(tv, KeyEvent.KEYCODE_MENU);
        TvBrowseTest.click(tv.getWindow().getDecorView(), "Recordings");
        settle(() -> tv.getMenu().currentPage instanceof ManageRecordingFragment && ((ManageRecordingFragment) tv.getMenu().currentPage).isResumed());
        TvBrowseTest.click(tv.getWindow().getDecorView(), programme.getTitle());
        settle(() -> tv.getMenu().currentPage instanceof RecordedSeriesFragment && ((RecordedSeriesFragment) tv.getMenu().currentPage).adapter.size() > 0);
        RecordedSeriesFragment episodes = (RecordedSeriesFragment) tv.getMenu().currentPage;
        episodes.actionButton.performClick();
        String deleteAll = tv.getString(R.string.delete_all_button_text);
        awaitDialogWith(deleteAll);
        show(tv, "tvc-delete-series-confirm");
        TvBrowseTest.click(shownDialogWith(deleteAll).getWindow().getDecorView(), deleteAll);
        settle(() -> held().isEmpty() && episodes.adapter.size() == 0);
        show(tv, "tvc-delete-series");
        assertTrue("the stand-in holds no recording of the series", held().isEmpty());
        assertEquals("the recorded episodes list is empty", 0, episodes.adapter.size());
        assertEquals(tv.getString(R.string.series_recordings_deleted_message, 1, programme.getTitle()), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Issue 56: Start recording → This Episode on the guide card of Summit Sports' airing Highlights
     * (not the tuned channel's); the card's button then offers the recording's options.
     */
    @Test
    public void theGuideCardShowsTheRecordingMadeFromIt() throws Exception {
        // The schedules started two hours and five minutes ago: Highlights, after Game Day Live (a
        // blackout, which is not recorded), airs on Summit Sports whatever the hour.
        JsonObject anchored = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        long now = ReflectionHelpers.callStaticMethod(StandInServer.class, "now");
        anchored.addProperty("schedule_anchor", now - 7500);
        Path highlights = Files.createTempFile("tv-recording-cancel-highlights", ".json");
        Files.writeString(highlights, anchored.toString());
        server.stop();
        server = StandInServer.start(8480, highlights);
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        EpgContentView grid = (EpgContentView) TvCatchupTest.openLivePage(tv).liveView.contentView;
        settle(() -> TvGuideTest.first(grid, "ch-102") != null);
        EpgProgramsAdapter.EpgRowViewHolder row = (EpgProgramsAdapter.EpgRowViewHolder) grid.findContainingViewHolder(TvGuideTest.first(grid, "ch-102"));
        // The guide's window may open on the end of the programme before it.
        View cell = null;
        for (int i = 0; cell == null; i++) {
            EpgProgramAdapter.ProgramViewHolder programme = (EpgProgramAdapter.ProgramViewHolder) row.programRow.findViewHolderForAdapterPosition(i);
            if (programme.program.data.end_time > now) cell = programme.itemView;
        }
        ViewGroup card = row.inlineContainer.getView();
        TvSettingsTest.press(tv, cell, KeyEvent.KEYCODE_DPAD_CENTER);
        String start = tv.getString(R.string.start_recording);
        settle(() -> TvSettingsTest.withText(card, start) != null);
        TvSettingsTest.press(tv, TvSettingsTest.withText(card, start), KeyEvent.KEYCODE_DPAD_CENTER);
        String episode = tv.getString(R.string.manage_recording_recording_set_alert_episode);
        awaitDialogWith(episode);
        TvBrowseTest.click(shownDialogWith(episode).getWindow().getDecorView(), episode);
        // An episode being recorded offers its recording options.
        String manage = tv.getString(R.string.manage_recording_button_title);
        settle(() -> TvSettingsTest.withText(card, manage) != null);
        show(tv, "tvc-guide-card-recording");
        assertEquals(1, held().size());
        assertEquals("ch-102", held().get(0).channel_id);
        assertNotNull("the card's button reads " + manage, TvSettingsTest.withText(card, manage));
        assertNotNull(TvSettingsTest.withText(card, tv.getString(R.string.episode_status_recording)));
    }

    /**
     * C3: the series' record options from its details list the channels it airs on (all chosen); it
     * is recorded on the one channel left chosen, then on all of them; then stopped on one of them.
     */
    @Test
    public void seriesOptionsListTheSeriesChannels() throws Exception {
        TvMainActivity tv = startAndSignIn(TvMainActivity.class, "tv");
        TvRecordTest.openSeries(tv, "Morning Report");
        SeriesOptionsFragment options = openSeriesOptions(tv);
        show(tv, "tvc-series-options");
        SeriesRecordingOptions.ChannelOptions channels = options.presenter.getSeriesRecordingModel().options().channels;
        assertEquals(List.of("Summit News", "Summit Sports"), names(channels.channels));
        assertEquals("Channel: " + tv.getString(R.string.recording_label_all), ((Button) options.getView().findViewById(R.id.series_options_channels)).getText().toString());

        // One channel: Summit Sports is unchecked in the channel list.
        options.getView().findViewById(R.id.series_options_channels).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        settle(() -> list.getListView().getChildCount() == 2 && list.getListView().isItemChecked(1));
        list.getListView().performItemClick(list.getListView().getChildAt(1), 1, 1);
        list.dismiss();
        assertEquals("Channel: Summit News", ((Button) options.getView().findViewById(R.id.series_options_channels)).getText().toString());
        options.getView().findViewById(R.id.series_options_record).performClick();
        settle(() -> !options.isAdded() && !held().isEmpty());
        assertEquals(java.util.Set.of("ch-101"), RecordingManager.getSeriesRecording("s-morning-report").getChannelIds());
        assertEquals(java.util.Set.of("ch-101"), channelsOf(held()));

        // All channels: the options again, with Summit Sports checked as well.
        SeriesOptionsFragment again = openSeriesOptions(tv);
        assertEquals("Channel: Summit News", ((Button) again.getView().findViewById(R.id.series_options_channels)).getText().toString());
        again.getView().findViewById(R.id.series_options_channels).performClick();
        AlertDialog list2 = (AlertDialog) ShadowDialog.getLatestDialog();
        settle(() -> list2.getListView().getChildCount() == 2 && list2.getListView().isItemChecked(0));
        list2.getListView().performItemClick(list2.getListView().getChildAt(1), 1, 1);
        list2.dismiss();
        assertEquals("Channel: " + tv.getString(R.string.recording_label_all), ((Button) again.getView().findViewById(R.id.series_options_channels)).getText().toString());
        again.getView().findViewById(R.id.series_options_record).performClick();
        settle(() -> !again.isAdded() && channelsOf(held()).size() == 2);
        show(tv, "tvc-series-all-channels");
        assertEquals(java.util.Set.of("ch-101", "ch-102"), RecordingManager.getSeriesRecording("s-morning-report").getChannelIds());
        assertEquals(java.util.Set.of("ch-101", "ch-102"), channelsOf(held()));

        // C4, the rule on one channel: Summit News unchecked stops the series there only.
        SeriesOptionsFragment last = openSeriesOptions(tv);
        last.getView().findViewById(R.id.series_options_channels).performClick();
        AlertDialog list3 = (AlertDialog) ShadowDialog.getLatestDialog();
        settle(() -> list3.getListView().getChildCount() == 2 && list3.getListView().isItemChecked(0));
        list3.getListView().performItemClick(list3.getListView().getChildAt(0), 0, 0);
        list3.dismiss();
        last.getView().findViewById(R.id.series_options_record).performClick();
        settle(() -> !last.isAdded() && channelsOf(upcoming(held())).equals(java.util.Set.of("ch-102")));
        show(tv, "tvc-series-one-channel-cancelled");
        assertEquals(java.util.Set.of("ch-102"), RecordingManager.getSeriesRecording("s-morning-report").getChannelIds());
        // Only the episodes still to come are dropped; one being recorded now is kept.
        assertEquals(java.util.Set.of("ch-102"), channelsOf(upcoming(held())));
    }

    /** Presses RECORD on the series' details and waits for its record options. */
    private static SeriesOptionsFragment openSeriesOptions(TvMainActivity tv) throws Exception {
        TvRecordTest.key(tv, KeyEvent.KEYCODE_MEDIA_RECORD);
        SeriesOptionsFragment[] options = new SeriesOptionsFragment[1];
        settle(() -> (options[0] = TvRecordTest.find(tv.getSupportFragmentManager(), SeriesOptionsFragment.class)) != null && options[0].isResumed());
        assertNotNull("the series record options are shown", options[0]);
        return options[0];
    }

    private static List<String> names(List<SeriesRecordingOptions.Channel> channels) {
        List<String> names = new java.util.ArrayList<>();
        channels.forEach(channel -> names.add(channel.name));
        return names;
    }

    /** The recordings that have not started yet. */
    private static List<Recording> upcoming(List<Recording> recordings) {
        long now = System.currentTimeMillis() / 1000;
        List<Recording> out = new java.util.ArrayList<>();
        recordings.forEach(recording -> {
            if (recording.start_time > now) {
                out.add(recording);
            }
        });
        return out;
    }

    /** The channels of the recordings of Morning Report. */
    private static java.util.Set<String> channelsOf(List<Recording> recordings) {
        java.util.Set<String> channels = new java.util.TreeSet<>();
        for (Recording recording : recordings) {
            assertEquals("s-morning-report", recording.series_id);
            channels.add(recording.channel_id);
        }
        return channels;
    }

    /**
     * Waits for the alert showing {@code text}. Another alert, which keeps later alerts waiting
     * behind it, is closed each time, as its user would, for at most a minute. A copy of an alert that could
     * not be shown over a screen this test left resumed (the start and sign-in screens, which a
     * device pauses) is dropped, and the next one shown.
     */
    private static void awaitDialogWith(String text) throws InterruptedException {
        for (int i = 0; i < 6 && shownDialogWith(text) == null; i++) {
            settle(() -> {
                android.app.Dialog other = alert.AlertState.currentAlert;
                if (shownDialogWith(text) == null && other != null && other.isShowing()) {
                    other.dismiss();
                } else if (shownDialogWith(text) == null && alert.AlertState.isShowing) {
                    alert.AlertState.isShowing = false;
                    alert.AlertListenerRegistry.getInstance().show();
                }
                return shownDialogWith(text) != null;
            });
        }
    }

    /** The dialog shown now that shows {@code text}, or null. */
    private static android.app.Dialog shownDialogWith(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(text(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The next airing of {@code title} on {@code channelId}, as the guide has it. */
    private static ContentData upcoming(String channelId, String title) {
        long now = System.currentTimeMillis() / 1000;
        long cycle = 12600;
        for (long t = now / 1800 * 1800 + 1800; t < now + 2 * cycle; t += 1800) {
            try {
                List<ProgramData> found = AppManager.bootstrap.getGuideApi().getProgramByIds(channelId + "~" + t).toBlocking().first().programs;
                if (!found.isEmpty() && title.equals(found.get(0).name)) {
                    return ContentDataMapper.fromProgram(found.get(0));
                }
            } catch (RuntimeException notThen) {
                // no program starts then
            }
        }
        throw new AssertionError("no upcoming " + title);
    }

    /** The recordings the stand-in holds for the profile, read afresh. */
    private static List<Recording> held() {
        return RecordingManager.fetchRecordings().toBlocking().first();
    }

    private static MovieRecordingDetailsFragment2 openScheduledMovie(TvMainActivity tv, String title) throws Exception {
        TvRecordTest.key(tv, KeyEvent.KEYCODE_MENU);
        TvBrowseTest.click(tv.getWindow().getDecorView(), "Recordings");
        settle(() -> tv.getMenu().currentPage instanceof ManageRecordingFragment && ((ManageRecordingFragment) tv.getMenu().currentPage).isResumed());
        ManageRecordingFragment manage = (ManageRecordingFragment) tv.getMenu().currentPage;
        settle(() -> manage.getView().findViewById(R.id.schedule_tab) != null);
        manage.getView().findViewById(R.id.schedule_tab).performClick();
        TvBrowseTest.click(manage.getView(), title);
        MovieRecordingDetailsFragment2[] actions = new MovieRecordingDetailsFragment2[1];
        // Its record button shows from the start, and reads Cancel once the screen fetched the recording.
        settle(() -> (actions[0] = TvRecordTest.find(tv.getSupportFragmentManager(), MovieRecordingDetailsFragment2.class)) != null && actions[0].isResumed()
                && "Cancel".contentEquals(actions[0].recordButton.getText()));
        show(tv, "tvc-movie-actions");
        assertNotNull("the recording actions are shown", actions[0]);
        return actions[0];
    }
}
