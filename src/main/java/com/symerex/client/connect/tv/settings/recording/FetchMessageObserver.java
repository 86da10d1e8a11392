/*
 * Serves two LiveData streams of ManageRecordingFragment, chosen by the kind given at
 * construction. Kind 0 receives fetch status strings and turns them into toasts. Any other kind
 * receives scheduled recordings and reloads the scheduled tab if that tab is on screen. The
 * fragment registers kind 0 on fetchStatus and kind 1 on scheduledRecordings.
 */
package com.symerex.client.connect.tv.settings.recording;

import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.util.TimeUtil;
import com.summitbroadband.tv.platform.R;

import localization.Dictionary;

public final class FetchMessageObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final ManageRecordingFragment owner;

    public FetchMessageObserver(ManageRecordingFragment manageRecordingFragment, int i) {
        this.kind = i;
        this.owner = manageRecordingFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        ManageRecordingFragment manageRecordingFragment = this.owner;
        switch (i) {
            case 0:
                String str = (String) obj;
                int i2 = ManageRecordingFragment.DEFAULT_TAB;
                manageRecordingFragment.getClass();
                // Only "error" and "in_progress" show a toast and any other status is silent, but
                // every status, known or not, still stamps the fetch time below.
                boolean equals = str.equals("error");
                Dictionary dictionary = manageRecordingFragment.resources;
                if (equals) {
                    ToastHelper.show(manageRecordingFragment.requireContext(), dictionary.getString(R.string.recordings_data_fetch_error), ToastHelper.Duration.LONG);
                } else if (str.equals("in_progress")) {
                    ToastHelper.show(manageRecordingFragment.requireContext(), dictionary.getString(R.string.has_more_recordings_data), ToastHelper.Duration.LONG);
                }
                ManageRecordingsViewModel manageRecordingsViewModel = manageRecordingFragment.viewModel;
                manageRecordingsViewModel.getClass();
                // lastFetchTime is static, so this stamp is shared by every view model instance.
                ManageRecordingsViewModel.lastFetchTime = TimeUtil.now();
                break;
            default:
                ManageRecordingsViewModel.ScheduledRecordings scheduledRecordings = (ManageRecordingsViewModel.ScheduledRecordings) obj;
                // Mode 2 is the scheduled tab; while another tab shows, the new data waits in the
                // view model until loadTab reads it when the tab is chosen.
                if (manageRecordingFragment.tabState.mode == 2) {
                    manageRecordingFragment.loadTab(2);
                    break;
                }
                break;
        }
    }
}
