package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.models.EpisodeList;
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
public final class EpgCallbackAdapter implements mh.b_2, gf.e_2, s1.k_2.a_2 {

    /**
     * Each interface method switches on kind independently, so one kind value selects unrelated
     * behavior in call, apply and invoke.
     */
    public final int kind;

    public EpgCallbackAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Only kind is kept. The other arguments are ignored.
     */
    public EpgCallbackAdapter(x1.b_2.a_2 time, h2.h_2 info, h2.k_2 data, int kind) {
        this.kind = kind;
    }

    // mh.b_2
    @Override
    public void call(Object value) {
        switch (kind) {
            case 0: {
                // The list is not used; this branch only logs.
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
                ProfileManager.handleError((Throwable) value);
                return;
            }
            case 5: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("h", android.support.v4.media.d_2.h("error releasing stream manager: ", error));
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
                // The action is passed to the popup's result listener and is not run here.
                mh.a_2 action = (mh.a_2) value;
                AlertPopup.Builder builder = new AlertPopup.Builder();
                builder.title = R.string.cancel_series_recording_alert_title;
                builder.message = R.string.cancel_series_recording_alert_message;
                builder.setButtons(R.string.rec_alert_yes, -1, R.string.rec_alert_no);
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
                Logger2.getInstance().error("Apps", android.support.v4.media.d_2.h("Failed to load apps: ", error));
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
                Logger2.getInstance().error("k0", android.support.v4.media.d_2.h("Failed to resolve content for recording: ", error));
                return;
            }
            default: {
                Throwable error = (Throwable) value;
                Logger2.getInstance().error("g", android.support.v4.media.d_2.h("Failed to update EPG Clock with error: ", error));
                return;
            }
        }
    }

    // gf.e_2 (apply)
    @Override
    public Object apply(Object value) {
        switch (kind) {
            case 0: {
                Throwable error = (Throwable) value;
                // The error is discarded without being logged.
                return io.reactivex.rxjava3.internal.operators.completable.b_2.b;
            }
            case 1: {
                EpisodeList response = (EpisodeList) value;
                List episodes = response.items;
                // Sorts response.items in place. The task and the mapper below receive that same
                // sorted list.
                Collections.sort(episodes, SeriesModel.SHARED_LIMITER);
                ListTasks task = new ListTasks(episodes, 1);
                io.reactivex.rxjava3.internal.operators.single.a_2 single =
                        new io.reactivex.rxjava3.internal.operators.single.a_2<>(task);
                EpisodeListMapper mapper = new EpisodeListMapper(episodes);
                return new io.reactivex.rxjava3.internal.operators.single.j_2<>(single, mapper);
            }
            case 2: {
                Throwable error = (Throwable) value;
                return io.reactivex.rxjava3.internal.operators.observable.k_2.b;
            }
            case 3:
                return MetadataFormatter.format((ContentData) value, "{parental_guidance_rating}");
            default: {
                List list = (List) value;
                // A null list throws NullPointerException with "source is null".
                Objects.requireNonNull(list, "source is null");
                return new ObservableFromIterable<>(list);
            }
        }
    }

    // s1.k_2.a_2 (invoke)
    @Override
    public void invoke(Object value) {
        // Kind 0 takes the first branch. Every other kind takes the second.
        switch (kind) {
            case 0:
                ((x1.b_2) value).k1();
                return;
            default:
                ((x1.b_2) value).P();
                return;
        }
    }
}
