package app.media.url;

import com.symerex.client.vending.VendingManager;

import callbacks.SwitchedAction;
import alert.ErrorAlert;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

/**
 * Listener for when the vending dialog has been interacted with. Refreshes vending when the
 * dialog is canceled.
 */
public final class VendingDialogListener implements ErrorAlert.Listener {

    @Override
    public void onRetry() {
        // noop
    }

    @Override
    public void onCancel() {
        // Only cancelling starts a refresh. SwitchedCallback type 0 handles vending refresh
        // failures in its accept.
        VendingManager.getInstance().repository.refresh().subscribe(new
                CallbackCompletableObserver(new SwitchedCallback(0), new SwitchedAction(2)));
    }
}
