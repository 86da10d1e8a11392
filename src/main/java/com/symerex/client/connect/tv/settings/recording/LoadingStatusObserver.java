/*
 * Serves two LiveData streams of ManageRecordingFragment, chosen by kind. Kind 0 follows the
 * loading status and switches between the tab bar and the rows. Any other kind receives recorded
 * recordings and reloads the recorded tab if that tab is on screen. The fragment registers kind 0
 * on loadingStatus and kind 1 on recordedRecordings.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.widget.TextView;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.LoadingStatus;
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;

public final class LoadingStatusObserver implements androidx.lifecycle.Observer {

    public final int kind;

    public final ManageRecordingFragment owner;

    public LoadingStatusObserver(ManageRecordingFragment manageRecordingFragment, int i) {
        this.kind = i;
        this.owner = manageRecordingFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int ordinal;
        int i = this.kind;
        ManageRecordingFragment manageRecordingFragment = this.owner;
        switch (i) {
            case 0:
                LoadingStatus loadingStatus = (LoadingStatus) obj;
                int i2 = ManageRecordingFragment.DEFAULT_TAB;
                manageRecordingFragment.getClass();
                Logger2.getInstance().log("ManageRecordings", "Loading Status: " + loadingStatus);
                // Statuses are told apart by enum position: ordinal 0 shows the tab bar and hides
                // the empty text, ordinals 1 and 2 hide the tab bar, build the rows and refresh
                // the empty text, and any higher ordinal does nothing.
                ordinal = loadingStatus.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1 || ordinal == 2) {
                        manageRecordingFragment.setTabBarVisible(false);
                        // setupRows builds the adapter only on its first call, so repeated
                        // statuses never rebuild the rows.
                        manageRecordingFragment.setupRows();
                        manageRecordingFragment.updateEmptyState();
                        break;
                    }
                } else {
                    manageRecordingFragment.setTabBarVisible(true);
                    TextView textView = manageRecordingFragment.emptyView;
                    textView.setFocusable(false);
                    textView.setVisibility(4);
                    break;
                }
                break;
            default:
                ManageRecordingsViewModel.RecordedRecordings recordedRecordings = (ManageRecordingsViewModel.RecordedRecordings) obj;
                if (manageRecordingFragment.tabState.mode == 1) {
                    manageRecordingFragment.loadTab(1);
                    break;
                }
                break;
        }
    }
}
