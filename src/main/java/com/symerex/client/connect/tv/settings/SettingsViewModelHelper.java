package com.symerex.client.connect.tv.settings;

import com.symerex.client.connect.core.log.Logger2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Logs a failed fetch of the recording quota for the settings screen; the quota then stays as it
 * was.
 */
public final class SettingsViewModelHelper implements Function1<Throwable, Unit> {

    public static final SettingsViewModelHelper INSTANCE = new SettingsViewModelHelper();

    private SettingsViewModelHelper() {}

    @Override
    public Unit invoke(Throwable error) {
        Logger2.getInstance().error("RecordingQuotaViewModel", "Failed to fetch the recording quota: {}", error);
        return Unit.INSTANCE;
    }
}
