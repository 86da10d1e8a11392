/*
 * Tracks whether an external display is attached by cable or wirelessly, using platform and vendor
 * broadcasts plus the media router. onReceive maps each recognised action and its extras onto the
 * hdmiConnected and wifiDisplayConnected flags, then calls notifyListener, which forwards the
 * change to the single registered StateListener. A SecondaryDisplayListener registers a
 * media-router callback when it is created. That callback keeps the current route and notifies on
 * presentation changes. isConnected combines both flags with the router's presentation display
 * state, and reset clears everything and unregisters the router callback.
 */
package com.symerex.client.connect.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRouter;
import android.os.BaseBundle;
import android.os.Build;
import android.view.Display;

import com.symerex.client.connect.core.log.Logger2;

public class HDMIListener extends BroadcastReceiver {
    /**
     * Present only while media-route tracking is active; reset unregisters its callback and sets
     * this to null.
     */
    public SecondaryDisplayListener secondaryListener;
    /**
     * Written by the wireless display broadcasts and cleared by reset.
     */
    public boolean wifiDisplayConnected = false;
    /**
     * Written by the cable, plug and mirroring broadcasts and cleared by reset.
     */
    public boolean hdmiConnected = false;
    public HDMIHelper helper;
    /**
     * Sole receiver of change notifications; while it is null, notifications are dropped.
     */
    public StateListener stateListener;
    public static final int defaultState = 0;

    /** Follows HDMI audio devices (API 23 and later) while registered on the audio manager. */
    public android.media.AudioDeviceCallback audioDeviceCallback;

    /** Forgets the audio device callback and the connection state. */
    public void release() {
        // Drops the reference held here; reset then clears the flags, the listener and the router
        // callback.
        audioDeviceCallback = null;
        reset();
    }

    /**
     * Clears the connection state and removes the media route callback.
     */
    public final void reset() {
        this.hdmiConnected = false;
        this.wifiDisplayConnected = false;
        // With the listener cleared, any router callback that still arrives notifies nobody.
        this.stateListener = null;
        if (this.secondaryListener != null) {
            Logger2.getInstance().debug(HDMIListener.class.getSimpleName(), "disposing SecondaryDisplayListener, removing callback {}", this.secondaryListener.routeCallback);
            // The callback is removed from the same router it was added to in the constructor, so
            // the router no longer holds the registration.
            this.secondaryListener.mediaRouter.removeCallback(this.secondaryListener.routeCallback);
            this.secondaryListener.routeCallback = null;
            this.secondaryListener = null;
        }
    }

    /**
     * Check for any connected HDMI / WifiDisplay type of connections.
     *
     * @return true if a connection is probably live.
     */
    public final boolean isConnected() {
        // Refreshes presentationReady as a side effect: it becomes true only if the current route
        // has a presentation display that is still valid, so a route whose display went away reads
        // false.
        SecondaryDisplayListener secondaryListener = this.secondaryListener;
        if (secondaryListener != null) {
            MediaRouter.RouteInfo routeInfo = secondaryListener.route;
            if (routeInfo != null) {
                Display presentationDisplay = routeInfo.getPresentationDisplay();
                secondaryListener.presentationReady = presentationDisplay != null && presentationDisplay.isValid();
            }
        }
        SecondaryDisplayListener secondaryListener2 = this.secondaryListener;
        // Either flag alone makes this true; the router state counts only while a secondary
        // listener exists.
        return this.hdmiConnected || this.wifiDisplayConnected || (secondaryListener2 != null && secondaryListener2.presentationReady);
    }

    public final void notifyListener() {
        StateListener stateListener = this.stateListener;
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BaseBundle extras = intent.getExtras();
        if ("com.samsung.wfd.STATE_CHANGED".equals(action) && extras != null) {
            // States 3 and 5 set the flag and state 1 clears it; any other state leaves it
            // unchanged but still notifies.
            int i = extras.getInt("wfd_state");
            if (i != 3 && i != 5) {
                if (i == 1) {
                    this.wifiDisplayConnected = false;
                }
            } else {
                this.wifiDisplayConnected = true;
            }
            notifyListener();
        }
        if ("com.lge.systemservice.core.wfdmanager.WFD_STATE_CHANGED".equals(action) && extras != null) {
            // Here only state 5 counts as connected, and every other value clears the flag.
            this.wifiDisplayConnected = extras.getInt("wfd_state") == 5;
            notifyListener();
        }
        if ("com.motorola.wirelessdisplay.service.WIRELESS_DISPLAY_MIRRORING_STATE_CHANGED".equals(action) && extras != null) {
            int i2 = extras.getInt("wireless_display_mirroring_state");
            // Only states 2 and 1 change the flag; other values leave it as it was.
            if (i2 == 2) {
                this.wifiDisplayConnected = true;
            } else if (i2 == 1) {
                this.wifiDisplayConnected = false;
            }
            notifyListener();
        }
        if ("com.sonyericsson.intent.action.HDMI_EVENT".equals(action) && extras != null) {
            String string2 = extras.getString("com.sonyericsson.intent.extra.HDMI_STATE");
            // This event changes no flag and only triggers a notification.
            if (string2 != null && string2.contains("HDMI_IN_USE")) {
                notifyListener();
            }
        }
        if ("com.motorola.intent.action.externaldisplaystate".equals(action) && extras != null) {
            this.hdmiConnected = extras.getInt("hdmi") == 1;
            notifyListener();
        }
        if ("com.lge.bridge.HDMI_STATUS".equals(action) || "android.intent.action.HDMI_PLUG".equals(action)) {
            // The plug action reads the state as an int straight from the intent, defaulting to 0,
            // while the other action needs extras with status 1; missing extras leave the cable
            // flag false.
            boolean z = action.equals("android.intent.action.HDMI_PLUG") ? intent.getIntExtra("state", 0) == 1 : extras != null && extras.getInt("status") == 1;
            this.hdmiConnected = z;
            notifyListener();
        }
        if ("HDMI_CABLE_CONNECTED".equals(action)) {
            this.hdmiConnected = true;
            notifyListener();
        }
        if ("HDMI_CABLE_DISCONNECTED".equals(action)) {
            this.hdmiConnected = false;
            notifyListener();
        }
        if ("com.htc.MIRROR_DISPLAY_STATE_CHANGED".equals(action) && extras != null) {
            int i3 = extras.getInt("mirror_display_state");
            // Mirroring states 2 and 3 count as connected, and every other value clears the cable
            // flag.
            this.hdmiConnected = i3 == 2 || i3 == 3;
            notifyListener();
        }
        // On API 24 and later, when the lowercased manufacturer name is contained in the vendor
        // literal below, a vendor-prefixed action name replaces the platform one, so only one of
        // the two names is matched on a device.
        String str = "android.intent.action.WIFI_DISPLAY";

        if ("samsung".contains(Build.MANUFACTURER.toLowerCase()) && Build.VERSION.SDK_INT >= 24) {
            str = "com.samsung.intent.action.WIFI_DISPLAY";
        }
        if (str.equals(action)) {
            // State 1 means connected; a missing extra defaults to 0 and clears the flag.
            this.wifiDisplayConnected = intent.getIntExtra("state", 0) == 1;
            notifyListener();
        }
        if ("com.sonymobile.tvout.wifidisplay.intent.action.WIFI_DISPLAY_STATE_CHANGED".equals(action) && extras != null) {
            int i4 = extras.getInt("com.sonymobile.tvout.wifidisplay.intent.extra.WIFI_DISPLAY_STATE");
            this.wifiDisplayConnected = i4 == 4 || i4 == 5;
            notifyListener();
        }
        if ("android.media.action.HDMI_AUDIO_PLUG".equals(action)) {
            if (extras != null) {
                // Only this branch logs the state it received; without extras it warns, leaves the
                // flag alone and does not notify.
                int i = extras.getInt("android.media.extra.AUDIO_PLUG_STATE");
                Logger2.getInstance().debug(HDMIListener.class.getSimpleName(), "ACTION_HDMI_AUDIO_PLUG fired, EXTRA_AUDIO_PLUG_STATE == " + i);
                this.hdmiConnected = i == 1;
                notifyListener();
            } else {
                Logger2.getInstance().warn(HDMIListener.class.getSimpleName(), "ACTION_HDMI_AUDIO_PLUG fired, no extra");
            }
        }
    }

    /**
     * Implement this to receive notifications of HDMI state changes.
     */
    public interface StateListener {
        void onStateChanged();
    }

    /**
     * Inner class, so each instance is bound to the HDMIListener that created it and notifies
     * through that listener.
     */
    public final class SecondaryDisplayListener {
        /**
         * Every callback records the reported route. Notification happens on a presentation
         * display change and on unselect, and on select only when isConnected reports a
         * connection.
         */
        public final class RouteCallback extends MediaRouter.SimpleCallback {
            RouteCallback() {
            }

            @Override
            public final void onRouteAdded(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
                SecondaryDisplayListener.this.route = routeInfo;
            }

            @Override
            public final void onRouteChanged(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
                SecondaryDisplayListener.this.route = routeInfo;
            }

            @Override
            public final void onRoutePresentationDisplayChanged(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
                SecondaryDisplayListener.this.route = routeInfo;
                HDMIListener.this.notifyListener();
            }

            @Override
            public final void onRouteRemoved(MediaRouter mediaRouter, MediaRouter.RouteInfo routeInfo) {
                // The removed route is kept as the current one, so isConnected still queries its
                // presentation display.
                SecondaryDisplayListener.this.route = routeInfo;
            }

            @Override
            public final void onRouteSelected(MediaRouter mediaRouter, int i, MediaRouter.RouteInfo routeInfo) {
                SecondaryDisplayListener.this.route = routeInfo;
                // isConnected also refreshes presentationReady before this decision is made.
                if (HDMIListener.this.isConnected()) {
                    HDMIListener.this.notifyListener();
                }
            }

            @Override
            public final void onRouteUnselected(MediaRouter mediaRouter, int i, MediaRouter.RouteInfo routeInfo) {
                SecondaryDisplayListener.this.route = routeInfo;
                HDMIListener.this.notifyListener();
            }
        }

        public final MediaRouter mediaRouter;
        public MediaRouter.RouteInfo route;
        public RouteCallback routeCallback;

        /**
         * Without a media router, no route is tracked, no callback is registered and
         * presentationReady stays false.
         */
        public SecondaryDisplayListener(Context context) {
            MediaRouter mediaRouter2 = (MediaRouter) context.getSystemService("media_router");
            this.mediaRouter = mediaRouter2;
            this.presentationReady = false;
            if (mediaRouter2 != null) {
                // Reads the route already selected for type 2, so the state is known before the
                // first callback.
                this.route = mediaRouter2.getSelectedRoute(2);
                MediaRouter.RouteInfo routeInfo = this.route;
                if (routeInfo != null) {
                    // Unlike isConnected, this initial value ignores whether the display is valid.
                    this.presentationReady = routeInfo.getPresentationDisplay() != null;
                }
                this.routeCallback = new RouteCallback();
                Logger2.getInstance().debug(HDMIListener.class.getSimpleName(), "Adding callback {}", this.routeCallback);
                // The registration lasts until reset removes this callback.
                mediaRouter2.addCallback(2, this.routeCallback);
            }
        }

        /**
         * Cached presentation state, set in the constructor and rewritten by isConnected.
         */
        public boolean presentationReady;
    }
}
