/*
 * A single class serves as many small Rx callbacks, and the int kind fixed at construction picks
 * which one. Used as an Action1, most kinds log the incoming throwable under a fixed tag and
 * message. Kind 4 hands the error to ProfileManager, and kind 8 shows a confirmation popup that
 * wraps the given Action0. Used as an rxjava3 Function, kinds 0 and 2 swallow an error into an
 * empty Completable or Observable, kind 1 sorts and maps season episodes, kind 3 formats a rating,
 * and any other kind streams a list. The same kind number means unrelated things in call and
 * apply.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.models.SeasonEpisodes;
import com.symerex.client.connect.core.models.EpisodeListMapper;
import com.symerex.client.connect.core.models.SeriesModel;
import com.symerex.client.connect.core.recording.RecordingResultListener;
import com.symerex.client.connect.core.util.metadata.MetadataFormatter;
import com.summitbroadband.tv.platform.R;

import dialog.AlertPopup;

import io.reactivex.rxjava3.internal.operators.observable.ObservableFromIterable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import tasks.ListTasks;

/**
 * Rx and listener callbacks; the kind selects the behavior.
 */
public final class EpgCallbackAdapter implements rx.functions.Action1, io.reactivex.rxjava3.functions.Function {

    /**
     * Fixed for the life of the instance and read by both call and apply. A value not matched by a
     * case, including a negative one, falls to that method's default branch.
     */
    public final int kind;

    public EpgCallbackAdapter(int kind) {
        this.kind = kind;
    }

    // rx.functions.Action1
    @Override
    public void call(Object value) {
        // Each case casts value to the type it expects, so passing a different type throws
        // ClassCastException before anything is logged.
        switch (kind) {
            case 0: {
                List channels = (List) value;
                Logger2.getInstance().debug("e0", "getChannels() got channel list, subscription unsubscribe status");
                return;
            }
            case 1: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().warn("e0", "error from getSyncedChannelsFromAllRegions : {} ", error);
                return;
            }
            case 2: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("epg", "Error during fetching channels: " + error.toString());
                return;
            }
            case 3: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("b", "Failed to load inline view {}", error.getMessage());
                return;
            }
            case 4: {
                // Unlike the other error kinds, this one does no logging here and leaves all
                // handling to ProfileManager.handleError.
                ProfileManager.handleError((Throwable) value);
                return;
            }
            case 5: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("h", "error releasing stream manager: " + error);
                return;
            }
            case 6: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("g", "Failed to load the Program from Channel: " + error.toString());
                return;
            }
            case 7: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("g", "Error while loading data - " + error.getMessage());
                return;
            }
            case 8: {
                // For kind 8 the value is not an error but the Action0 to run if the user
                // confirms. It is handed to RecordingResultListener, which receives the popup
                // result.
                rx.functions.Action0 action = (rx.functions.Action0) value;
                AlertPopup.Builder builder = new AlertPopup.Builder();
                builder.title = R.string.cancel_series_recording_alert_title;
                builder.message = R.string.cancel_series_recording_alert_message;
                builder.setButtons(R.string.rec_alert_yes, -1, R.string.rec_alert_no);
                // Being cancelable lets the user dismiss the alert without choosing either button.
                builder.cancelable = true;
                builder.resultListener = new RecordingResultListener(action);
                builder.show();
                return;
            }
            case 9: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("MobilePlaybackFragment", error.getMessage());
                return;
            }
            case 10: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("g", "fetchStartoverOptions error: {}", error.toString());
                return;
            }
            case 11: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("b", "Error occurs during loadData() : {}", error);
                return;
            }
            case 12: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("Apps", "Failed to load apps: " + error);
                return;
            }
            case 13: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().warn("l", "rotateTiles image load failed: {}", error);
                return;
            }
            case 14: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("u", "Error while getting program data from channel id: {}",
                        error);
                return;
            }
            case 15: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("k0", "Failed to resolve content for recording: " + error);
                return;
            }
            // Covers every kind above 15 as well as negative kinds, all of which log the same EPG
            // clock message.
            default: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("g", "Failed to update EPG Clock with error: " + error);
                return;
            }
        }
    }

    // io.reactivex.rxjava3.functions.Function (apply)
    @Override
    public Object apply(Object value) {
        // The kind is checked again here, but the numbering is separate from call. For example,
        // kind 1 logs a synced-channels error in call but builds an episode list in apply.
        switch (kind) {
            case 0: {
                Throwable error = (Throwable) value;
                // The error is dropped, and a completed Completable is returned. Used as a resume
                // function, this turns any upstream failure into normal completion.
                return io.reactivex.rxjava3.core.Completable.complete();
            }
            case 1: {
                SeasonEpisodes response = (SeasonEpisodes) value;
                List episodes = response.episodes;
                // Sorts the response's own episode list in place with SeriesModel.SHARED_LIMITER.
                // The SeasonEpisodes object, the task and the mapper therefore all see the same
                // sorted order.
                Collections.sort(episodes, SeriesModel.SHARED_LIMITER);
                ListTasks task = new ListTasks(episodes, 1);
                io.reactivex.rxjava3.core.Single single =
                        io.reactivex.rxjava3.core.Single.fromCallable(task);
                EpisodeListMapper mapper = new EpisodeListMapper(episodes);
                return single.map(mapper);
            }
            case 2: {
                Throwable error = (Throwable) value;
                // Turns the error into an Observable that completes at once with no items.
                return io.reactivex.rxjava3.core.Observable.empty();
            }
            case 3:
                // Formats the content item with a template that holds only the parental guidance
                // rating field.
                return MetadataFormatter.format((ContentData) value, "{parental_guidance_rating}");
            default: {
                List list = (List) value;
                // A null list fails here with a NullPointerException that carries the message
                // "source is null", before fromIterable is reached.
                Objects.requireNonNull(list, "source is null");
                return io.reactivex.rxjava3.core.Observable.fromIterable(list);
            }
        }
    }
}
