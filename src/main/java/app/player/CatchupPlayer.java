/*
 * Plays catchup recordings on top of RecordingPlayer and reports catchup recents and log content
 * info. The constructor wraps the session's program content in a ProgramRecord. It copies the
 * program's category and genre list into the session recording when the recording has none, and
 * fixes the startover flag once. The end-of-media path and the session-resume path share the
 * inherited recentsPending flag, so only the first one to run after an onResume sends a catchup
 * recent. updateContentInfo replaces the recording version so the log tags the asset as catchup or
 * startover.
 */
package app.player;

import android.app.Activity;
import android.content.Context;

import media.MediaItem;
import mediasession.PlaybackSession;

import com.symerex.client.connect.core.RecentsHelper;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.ProgramRecord;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

/**
 * Only Catchup Player to handle Catchup Recents.
 */
public final class CatchupPlayer extends RecordingPlayer {
    /**
     * Null when the session carries no program content; every method that uses it checks for null
     * first.
     */
    public final ProgramRecord catchupProgram;
    public final boolean startoverEnabled;
    /**
     * The session recording read in the constructor, after the program's category and genre list
     * have filled any empty ones.
     */
    public final Recording recording2;

    public CatchupPlayer(PlaybackSession controller, Context context,
                         Activity parentActivity, MediaItem mediaItem,
                         StreamSessionManager streamSessionManager, String eventPrefix) {
        super(controller, context, parentActivity, mediaItem, streamSessionManager, eventPrefix);
        Recording recording = controller.currentSession.getRecording();
        ContentData contentData = controller.currentSession.programContent;
        catchupProgram = contentData != null ? new ProgramRecord(contentData.program) : null;
        // Fills gaps only: a non-empty category or genre list already on the recording is kept.
        if (recording != null && StringUtils.isEmpty(recording.category)
                && catchupProgram != null && catchupProgram.getProgram() != null) {
            recording.category = catchupProgram.getProgram().category;
        }
        if (recording != null && catchupProgram != null && catchupProgram.getProgram() != null
                && StringUtils.isEmpty(recording.genre_list)) {
            recording.genre_list = catchupProgram.getProgram().genre_list;
        }
        recording2 = recording;
        // False unless the recording is a live recording and the program itself marks startover as
        // enabled; any missing piece gives false.
        this.startoverEnabled = (recording2 != null && RecordingUtils.isLiveRecording(recording2) && catchupProgram != null
                && catchupProgram.getProgram() != null && catchupProgram.getProgram().is_startover_enabled);
    }

    @Override
    public final void onPlaybackCompleted() {
        // At end of media the program's full duration is credited. Clearing recentsPending before
        // super runs stops RecordingPlayer.onPlaybackCompleted from sending a second,
        // recording-style recent for the same playback.
        if (playbackStarted && recentsPending && catchupProgram != null) {
            Logger2.getInstance().info("a", "Add recents for Catchup player on EOM.");
            recentsPending = false;
            long consumed = catchupProgram.program.duration;
            RecentsHelper.addCatchupRecent(catchupProgram, recording2, consumed, startoverEnabled);
        }
        super.onPlaybackCompleted();
    }

    @Override
    public final void onResumeSession() {
        if (mediaPlayer != null && loginManager.getLoginStatus() == LoginStatus.LoggedIn) {
            // Floored at 0 and kept for getCurrentPosition. super.onResumeSession repeats this
            // check, but its addRecentsOnPlaybackStop call then finds recentsPending already
            // cleared and sends nothing.
            lastPosition = Math.max(0L, getPlayerPosition());
            if (!interrupted && !completed) {
                addRecentsOnPlaybackStop();
            }
        }
        super.onResumeSession();
    }

    @Override
    public final void addRecentsOnPlaybackStop() {
        if (playbackStarted && recentsPending && catchupProgram != null && mediaPlayer != null) {
            recentsPending = false;
            long currentPosition = getPlayerPosition();
            ProgramData programData = catchupProgram.program;
            // Consumed time is counted from the program's start_time, not the recording's.
            // Example: position 1,000,500 with start_time 1,000,000 gives 500, capped at the
            // duration. A position before the start sends nothing, yet recentsPending is still
            // cleared, so no recent goes out until the next onResume.
            long consumed = currentPosition - programData.start_time;
            if (consumed >= 0) { // only add recents when the position is past the program start
                consumed = Math.min(consumed, programData.duration);
                RecentsHelper.addCatchupRecent(catchupProgram, recording2, consumed, startoverEnabled);
            }
        }
    }

    @Override
    public final void updateContentInfo() {
        final ProgramData programData = catchupProgram != null ? catchupProgram.getProgram() : null;
        // Catchup takes precedence when both flags are set. The value is an empty string when
        // neither flag is set or there is no program.
        String assetType = programData != null
                ? programData.is_catchup_enabled
                ? "catchup"
                : programData.is_startover_enabled
                ? "startover"
                : ""
                : "";
        if (recording2 != null) {
            Logger2.getInstance().contentInfo.update(recording2, assetType);
        }
        // Updating ContentType_2 for catchup.
        if (programData != null && RecordingUtils.isCatchupProgram(programData)) {
            // Substring match on "movies" (case-sensitive via String.contains); any other category
            // is labelled a show.
            Logger2.getInstance().contentInfo.ContentType_2 = programData.category.contains("movies")
                    ? "Live - Catchup (Movie)"
                    : "Live - Catchup (Show)";
        }
        // Stall statistics are pushed even when there is no recording.
        Logger2.getInstance().playbackInfo.update(stallTracker);
    }
}
