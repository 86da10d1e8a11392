/*
 * Runs as a doOnNext side effect on a shared TimingLogger, chosen by kind. Kind 0 writes the
 * collected splits to the log when a session model arrives. Any other kind records a split once a
 * catch-up recording is fetched.
 */
package app.playback;

import android.util.TimingLogger;

import com.symerex.client.rest.data.Recording;

public final class TimingLogAction implements rx.functions.Action1 {
    public final int kind;
    public final TimingLogger logger; 
	
    public TimingLogAction(TimingLogger timinglogger, int i) {
        kind = i;
        logger = timinglogger;
    }

    @Override
    public final void call(Object obj) {
        switch (kind) {
        case 0:
            obj = (PlaybackSessionModel)obj;
            logger.dumpToLog();
            return;

        default:
            obj = (Recording)obj;
            logger.addSplit("fetch catchup recording");
            return;
        }
    }
}
