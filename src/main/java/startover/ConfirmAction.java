package startover;

import rx.functions.Action0;

/**
 * The OK button of the start-over dialog: runs the pending action and closes the dialog's state.
 * One is made as the dialog opens, which marks the dialog as showing.
 */
public final class ConfirmAction implements Runnable {

    public ConfirmAction() {
        StartOverDialogState.showing = true;
    }

    @Override
    public void run() {
        Action0 action = StartOverDialogState.pendingAction;
        StartOverDialogState.clear();
        if (action != null) {
            action.call();
        }
    }
}
