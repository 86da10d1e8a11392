/*
 * Listens for recording state changes on behalf of an EpgLoader: when the flag passed in is true,
 * it closes the loader's menu, and when it is false, nothing visible happens.
 */
package com.symerex.client.connect.tv.settings.recording;

import com.symerex.client.connect.core.recording.RecordingStateListener;
import com.symerex.client.connect.tv.ChannelItem;

public final class RecordingSettingsListener implements RecordingStateListener {
    public final EpgLoader owner;

    public RecordingSettingsListener(EpgLoader epgLoader) {
        this.owner = epgLoader;
    }

    @Override
    public final void onRecordingStateChanged(int i, boolean z) {
        EpgLoader epgLoader = this.owner;
        if (z) {
            ((ChannelItem) epgLoader.menuNavigator).dismiss(true);
        } else {
            epgLoader.getClass();
        }
    }
}
