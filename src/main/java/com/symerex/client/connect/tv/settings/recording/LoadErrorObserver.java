/*
 * Serves two LiveData streams of ManageRecordingFragment, chosen by kind. Kind 0 turns a load
 * error into an error alert whose buttons ErrorDialogListener handles. Any other kind shows a
 * toast when a subscription upgrade is reported. The fragment registers kind 0 on loadError and
 * kind 1 on subscriptionUpgrade.
 */
package com.symerex.client.connect.tv.settings.recording;

import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.summitbroadband.tv.platform.R;

import alert.ErrorAlert;

public final class LoadErrorObserver implements androidx.lifecycle.Observer {

    public final int kind;

    public final ManageRecordingFragment owner;

    public LoadErrorObserver(ManageRecordingFragment manageRecordingFragment, int i) {
        this.kind = i;
        this.owner = manageRecordingFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        ManageRecordingFragment manageRecordingFragment = this.owner;
        switch (i) {
            case 0:
                ManageRecordingsViewModel.LoadError loadError = (ManageRecordingsViewModel.LoadError) obj;
                int i2 = ManageRecordingFragment.DEFAULT_TAB;
                manageRecordingFragment.getClass();
                // A null value shows no alert.
                if (loadError != null) {
                    // The alert text is a fixed prefix followed by the error message, and retry
                    // runs the action the view model supplied with this error.
                    ErrorAlert.ErrorAlertBuilder errorAlertBuilder = new ErrorAlert.ErrorAlertBuilder("Manage recordings: load all recordings error: " + loadError.message);
                    errorAlertBuilder.setListener(new ErrorDialogListener(manageRecordingFragment, loadError.retryAction));
                    errorAlertBuilder.setContext(manageRecordingFragment.getContext());
                    errorAlertBuilder.show();
                    break;
                }
                break;
            default:
                Boolean bool = (Boolean) obj;
                int i3 = ManageRecordingFragment.DEFAULT_TAB;
                manageRecordingFragment.getClass();
                // Only true shows the upgrade toast and false does nothing; the value is unboxed,
                // so the stream must never deliver null.
                if (bool.booleanValue()) {
                    ToastHelper.show(manageRecordingFragment.requireContext(), manageRecordingFragment.resources.getString(R.string.new_ndvr_subscription_upgrade_detected), ToastHelper.Duration.LONG);
                    break;
                }
                break;
        }
    }
}
