/*
 * Records in app preferences the time at which an upgrade broadcast arrives, under a fixed key,
 * overwriting any earlier value.
 */
package com.symerex.client.connect.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.TimeUtil;

/**
 * Broadcast Receiver for when the app is upgraded; stores the time at which the upgrade finished.
 */
public class OnUpgradeBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = OnUpgradeBroadcastReceiver.class.getSimpleName();

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger2.getInstance().debug(TAG, "OnUpgradeBroadcastReceiver = {} - package name = {}", intent.toString(), context.getPackageName());
        AppPreferences preferences = AppPreferences.getInstance();
        // Milliseconds from TimeUtil; apply saves asynchronously, so the value is visible in
        // memory at once but may reach disk later.
        long timestamp = TimeUtil.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.editor;
        editor.putLong("app_upgrade_finish_timestamp", timestamp);
        editor.apply();
    }
}
