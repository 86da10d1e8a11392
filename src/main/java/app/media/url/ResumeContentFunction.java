package app.media.url;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.data.ResumableContent;

/**
 * A function used in an rx operation that maps the blackout state of the current program content
 * to how it can be resumed.
 */
public final class ResumeContentFunction implements rx.functions.Func1 {

    public final ContentData content;

    public final int seekOffset;

    public final long seekLimit;

    public final long livePoint;

    public ResumeContentFunction(ContentData content, int seekOffset, long seekLimit, long livePoint) {
        this.content = content;
        this.seekOffset = seekOffset;
        this.seekLimit = seekLimit;
        this.livePoint = livePoint;
    }

    /**
     * Branches are tested in order. A catchup-enabled program is treated as catchup even when
     * startover or timeshift is also enabled, and a blackout overrides everything.
     */
    @Override
    public Object call(Object isBlocked) {

        // isBlocked must be a non-null Boolean; a null value throws NullPointerException when it
        // is unboxed below.
        ResumableContent resumableContent;

        // Checking for blackout.
        boolean isContentBlocked = (Boolean) isBlocked;

        // If blackout is found we don't resume.
        if (isContentBlocked) {
            resumableContent = new ResumableContent(ResumableContent.Type.BLACKOUT, false);

            // Checking for catchup resumability.
        } else if ((content.program != null) && content.program.is_catchup_enabled) {
            resumableContent = new ResumableContent(ResumableContent.Type.CATCHUP, true);

            // Startover resumability depends on the program.
        } else if (!content.isRecording() && (content.program != null)
                && content.program.is_startover_enabled) {
            resumableContent = new ResumableContent(ResumableContent.Type.STARTOVER,
                                                    ProgramUtils.isStartoverResumable(content.program,
                                                                   AppSettingsHolder.getInstance().getConfig()));

        } else if ((content.program != null) && content.program.is_timeshift_enabled
                && !content.program.is_catchup_enabled && !content.program.is_startover_enabled
                && (content.program.timeshift_duration > 0) && ProgramUtils.isTimeshiftAllowed()) {
            // for time-shift, make sure we are within limits for resume.

            if ((seekOffset != -1) && (seekLimit != -1)) {
                // The offset counts from the program start. For example, start 1000 with offset
                // 300 gives 1300; any result at or past livePoint is clamped to livePoint.
                long resumeTime = content.getStartTime() + seekOffset;
                if (resumeTime >= (livePoint)) {
                    Logger2.getInstance().debug("i", "tried to seek past the live point, "
                            + "jumping to live");
                    resumeTime = livePoint;
                }

                // any point before the 'limit' can't be resumed, that's the
                // oldest point it would be valid to go back to.
                if (resumeTime < seekLimit) {
                    // The clamp above runs first, so the limit is checked on the clamped time.
                    // With seekLimit 1200, a resume time of 1100 is too old and not resumable.
                    resumableContent = new ResumableContent(ResumableContent.Type.LIVE, false);
                } else {
                    resumableContent = new ResumableContent(ResumableContent.Type.LIVE, true);
                }
            } else {
                // A value of -1 in either seekOffset or seekLimit means there is no resume point,
                // so playback goes live without resuming.
                resumableContent = new ResumableContent(ResumableContent.Type.LIVE, false);
            }

        } else {
            // Every other program ends up here as non-resumable live. This includes a recording
            // that has only startover enabled.
            resumableContent = new ResumableContent(ResumableContent.Type.LIVE, false);
        }

        return resumableContent;
    }
}
