package com.symerex.client.connect.core.util;

import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Connects an {@link HDMIListener} to what it follows: the HDMI and wireless display broadcasts of
 * the platform and the device makers, and the live video route of the media router.
 */
public final class HDMIHelper {

    /** The broadcasts {@link HDMIListener#onReceive} handles. */
    static final String[] ACTIONS = {
            "com.samsung.wfd.STATE_CHANGED",
            "com.lge.systemservice.core.wfdmanager.WFD_STATE_CHANGED",
            "com.motorola.wirelessdisplay.service.WIRELESS_DISPLAY_MIRRORING_STATE_CHANGED",
            "com.sonyericsson.intent.action.HDMI_EVENT",
            "com.motorola.intent.action.externaldisplaystate",
            "com.lge.bridge.HDMI_STATUS",
            "android.intent.action.HDMI_PLUG",
            "HDMI_CABLE_CONNECTED",
            "HDMI_CABLE_DISCONNECTED",
            "com.htc.MIRROR_DISPLAY_STATE_CHANGED",
            "android.intent.action.WIFI_DISPLAY",
            "com.samsung.intent.action.WIFI_DISPLAY",
            "com.sonymobile.tvout.wifidisplay.intent.action.WIFI_DISPLAY_STATE_CHANGED",
            "android.media.action.HDMI_AUDIO_PLUG",
    };

    public final HDMIListener listener;
    private boolean registered;

    public HDMIHelper(HDMIListener listener) {
        this.listener = listener;
        listener.helper = this;
    }

    /** Starts following the display state; the listener's state listener is told of each change. */
    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        ContextCompat.registerReceiver(context, listener, filter, ContextCompat.RECEIVER_EXPORTED);
        listener.secondaryListener = listener.new SecondaryDisplayListener(context);
        registered = true;
    }

    /** Stops following the display state and clears it. */
    public synchronized void unregister(Context context) {
        if (!registered) {
            return;
        }
        registered = false;
        context.unregisterReceiver(listener);
        listener.reset();
    }
}
