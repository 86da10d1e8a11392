package com.symerex.client.connect.core.recording;

import app.playback.PlaybackSessionModel;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;
import com.symerex.client.connect.tv.StartOverController;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.symerex.client.rest.data.ProgramData;

import java.util.List;

import rx.functions.Action1;

/**
 * A result that updates a card on the screen; {@link #kind} selects which:
 * 1 = the start-over options of the live program playing arrived (their replay type): when the
 * program can be replayed and the same session still plays, the start-over controller's snack
 * bar says so;
 * 2 = the programs of a channel card's channel at the current time arrived: the card's
 * description shows the program on now (the first one; none leaves the description empty).
 */
public final class RecordingUiAction implements Action1<Object> {
    public final int kind;
    /** The presenter of the card. */
    public final Object owner;
    public final DraweeCardView card;
    public final ContentData content;
    /** Kind 1: the options loaded, and the session they were loaded for. */
    public final StartOverPlaybackOptionModel options;
    public final PlaybackSessionModel session;

    public RecordingUiAction(int kind, Object owner, DraweeCardView card, ContentData content) {
        this.kind = kind;
        this.owner = owner;
        this.card = card;
        this.content = content;
        this.options = null;
        this.session = null;
    }

    /** Kind 1: owner is the start-over controller's media callback. */
    public RecordingUiAction(int kind, Object owner, StartOverPlaybackOptionModel options, PlaybackSessionModel session) {
        this.kind = kind;
        this.owner = owner;
        this.card = null;
        this.content = null;
        this.options = options;
        this.session = session;
    }

    @Override
    public void call(Object result) {
        switch (kind) {
            case 1: {
                StartOverController controller = ((StartOverController.StartOverMediaCallback) owner).getController();
                boolean replayable = result != null && result != StartOverPlaybackOptionModel.ReplayType.NONE;
                if (replayable && controller.started && controller.snackBar != null
                        && controller.playbackHost.currentSession == session) {
                    controller.snackBar.show(R.string.tvplayback_start_over_available);
                }
                return;
            }
            case 2: {
                String nowPlaying = "";
                Object first = result instanceof List && !((List<?>) result).isEmpty() ? ((List<?>) result).get(0) : null;
                if (first instanceof ProgramData && ((ProgramData) first).name != null) {
                    nowPlaying = ((ProgramData) first).name;
                }
                card.setContentText(nowPlaying);
                return;
            }
            default:
                throw new IllegalStateException("Unknown card update " + kind);
        }
    }
}
