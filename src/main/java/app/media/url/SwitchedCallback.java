/*
 * Routes error and event callbacks from RxJava 1 pipelines (through Action1.call) and RxJava 3
 * pipelines (through Consumer.accept) to handling chosen by the integer fixed at construction.
 * Most cases cast the argument to Throwable and log it under a fixed tag, and one shows a
 * confirmation dialog instead. The same callbackType number means different things in call and in
 * accept, so a type must be picked with the entry point its subscriber will invoke in mind.
 * Instances hold no state beyond that number.
 */
package app.media.url;


import androidx.media3.exoplayer.z_2;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.RemoteLoggerAppender;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.summitbroadband.tv.platform.R;

import alert.AlertDialogFragment;

/**
 * Handles the common callbacks, most of which log the provided {@link Throwable}; the callback
 * type selects the behaviour.
 */
public final class SwitchedCallback
        implements io.reactivex.rxjava3.functions.Consumer,
        rx.functions.Action1 {

    /**
     * Selects the branch in both call and accept and never changes after construction; the two
     * methods number their cases independently, so type 0 is an image-load log in call but a
     * vending-refresh log in accept.
     */
    public final int callbackType;

    public SwitchedCallback(int callbackType) {
        this.callbackType = callbackType;
    }

    public SwitchedCallback(int callbackType, Object listener, boolean reverse) {
        this.callbackType = callbackType;
    }

    @Override
    public void call(Object params) {
        // Each branch casts params to the type its case expects; a mismatched argument throws
        // ClassCastException before anything is logged.
        switch (callbackType) {
            case 0: {
                Throwable t = (Throwable) params;
                Logger2.getInstance().debug("b", "Failed to load series landscape image." + t);
                return;
            }
            // The message is passed as the argument for the "{}" placeholder, and getMessage can
            // be null for exceptions built without one.
            case 1: {
                Throwable t = (Throwable) params;
                Logger2.getInstance().error("b", "Failed to update inline view {}",
                        t.getMessage());
                return;
            }
            case 2: {
                Throwable t = (Throwable) params;
                Logger2.getInstance().error(RemoteLoggerAppender.TAG,
                        "Error while forcing an upload of all log messages that have not yet been uploaded. : {}",
                        new Object[] {t});
                return;
            }
            // Type 3 never reads params, so any value, null included, is accepted.
            case 3:
                Logger2.getInstance().debug("d", "Failed to acquire next episode based on user history.");
                return;
            case 4: {
                Throwable t = (Throwable) params;
                Logger2.getInstance().error("PositionUpdateTimer",
                        "Error during position update timer: " + t);
                return;
            }
            // Here params is the action to run on confirmation rather than a Throwable; the dialog
            // can be dismissed, gets yes and no labels with -1 passed between them, and its
            // listener wraps the action.
            case 5: {
                // Ask whether the series recording should be stopped.
                rx.functions.Action0 action = (rx.functions.Action0) params;
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
                builder.titleRes = R.string.stop_series_recording_alert_title;
                builder.messageRes = R.string.stop_series_recording_alert_message;
                builder.setButtons(R.string.rec_alert_yes, -1, R.string.rec_alert_no);
                builder.cancelable = true;
                builder.listener = new z_2(action, 1);
                builder.show();
                return;
            }
            case 6: {
                Throwable t = (Throwable) params;
                Logger2.getInstance().error(RecordingManager.TAG,
                        "Error updating scheduled recordings: " + t, new Object[0]);
                return;
            }
            case 7: {
                Throwable t = (Throwable) params;
                Logger2.getInstance().error("RecordingsRefreshPolicyHandler",
                        "Error while starting polling to refresh recordings " + t.getMessage());
                return;
            }
            case 8: {
                Throwable t = (Throwable) params;
                Logger2.getInstance().error("f", "Failed to Load Related Data with exception:" + t);
                return;
            }
            case 9: {
                Throwable t = (Throwable) params;
                Logger2.getInstance().error("MobilePlaybackFragment", t.getMessage());
                return;
            }
            case 10: {
                Throwable t = (Throwable) params;
                Logger2.getInstance().error("MobilePlaybackFragment",
                        "Error fetching next episode: " + t);
                return;
            }
            case 11: {
                Throwable t = (Throwable) params;
                Logger2.getInstance().error("ManageRecordings",
                        "Error occured while fetching movie recording: " + t);
                return;
            }
            case 12: {
                Throwable t = (Throwable) params;
                Logger2.getInstance().error("l", "Failed to load batch with error: " + t);
                return;
            }
            // Any type above 12, or a negative one, also lands here and returns without reading
            // params.
            default:
                // Playback state updates need no handling here.
                return;
        }
    }

    @Override
    public void accept(Object obj) {
        // Types 0 and 2 share the vending-refresh log; VendingDialogListener passes type 0 as the
        // error consumer of its refresh subscription.
        switch (callbackType) {
            case 0:
            case 2: {
                Throwable error = (Throwable) obj;
                Logger2.getInstance().error("Vending Dialog",
                        "Failed to refresh vending with exception: " + error);
                break;
            }
            // Type 1 ignores obj and only writes a debug line.
            case 1:
                Logger2.getInstance().debug("r", "Loading Episode to resume.");
                break;
            // Every type other than 0, 1 and 2 requires obj to be a non-null Throwable, since
            // getMessage is called on it.
            default: {
                Throwable error = (Throwable) obj;
                Logger2.getInstance().error("BackgroundPlaybackFragment",
                        "Error while handling User's in-home status change during playback! " + error.getMessage());
                break;
            }
        }
    }
}
