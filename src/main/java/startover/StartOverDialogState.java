package startover;

import rx.functions.Action0;

/**
 * The "start over no longer available" dialog of the phone player: what runs when the user
 * confirms it, and whether it is up (so that a second request does not open another one).
 */
public final class StartOverDialogState {

    /** Runs when the user confirms the dialog; the latest request replaces an earlier one. */
    public static Action0 pendingAction;

    /** True from the moment the dialog opens until it is confirmed or cancelled. */
    public static boolean showing;

    private StartOverDialogState() {
    }

    /** The dialog went away: nothing is pending any more. */
    public static void clear() {
        pendingAction = null;
        showing = false;
    }
}
