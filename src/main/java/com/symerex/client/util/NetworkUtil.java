/*
 * Reads the current connection from the platform ConnectivityManager through its active-network
 * API and maps it to a NetworkType: Wi-Fi, Ethernet, other, none, or a mobile generation chosen
 * from the telephony subtype. Static methods do the reading. NetworkInfo and ConnectionInfo carry
 * a connected flag and a type. An instance from getInstance holds a context, and its networkState
 * reads the type again on each call. Several methods are other names for the same reading.
 */
package com.symerex.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

/**
 * Reads the device's current network: whether it is connected and over what.
 */
public final class NetworkUtil {

    /** What the device is connected over, when it is. */
    public static class NetworkInfo {
        public final boolean connected;
        public final NetworkType networkType;
        /**
         * type holds the same value as networkType, since both are set from one argument.
         */
        public final NetworkType type;

        public NetworkInfo(boolean connected, NetworkType networkType) {
            this.connected = connected;
            this.networkType = networkType;
            this.type = networkType;
        }

        public boolean isConnected() {
            return connected;
        }

        public NetworkType getNetworkType() {
            return networkType;
        }

        @Override
        public String toString() {
            // Prints networkType under the label type, since the two fields hold the same value.
            return "NetworkInfo{connected=" + connected + ", type=" + networkType + "}";
        }
    }

    /** The same reading under the name some callers use. */
    public static class ConnectionInfo extends NetworkInfo {
        /**
         * Adds no fields or behavior to NetworkInfo.
         */
        public ConnectionInfo(boolean connected, NetworkType networkType) {
            super(connected, networkType);
        }
    }

    /** A reader bound to one context, whose networkState reads the current network. */
    public final Context context;
    /**
     * Created with the instance; it uses the enclosing NetworkUtil's context, so it gives the live
     * type each time rather than a stored one.
     */
    public final NetworkState networkState = new NetworkState();

    public final class NetworkState {
        public NetworkType getNetworkType() {
            // Asks the platform on every call; nothing is cached.
            return getConnectionType(context);
        }
    }

    private NetworkUtil(Context context) {
        this.context = context;
    }

    public static NetworkUtil getInstance(Context context) {
        // Keeps the application context when there is one, so the reader does not hold an activity
        // that was passed in; otherwise it keeps the given context. Each call makes a new reader.
        return new NetworkUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * This method and isNetworkConnected are both other names for isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        // A null context, or a missing ConnectivityManager service, counts as not connected rather
        // than failing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // No active network gives false, and so does a network that exists but is not yet
        // connected.
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static NetworkType getConnectionType(Context context) {
        // A device that is not connected maps to NONE before any type is read.
        if (!isConnected(context)) {
            return NetworkType.NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is read a second time; if it has gone since the check, NONE is
        // returned.
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        if (active == null) {
            return NetworkType.NONE;
        }
        // Wi-Fi and Ethernet map directly, mobile goes by subtype, and every other platform type
        // becomes OTHER.
        switch (active.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileType(active.getSubtype());
            default:
                return NetworkType.OTHER;
        }
    }

    private static NetworkType mobileType(int subtype) {
        switch (subtype) {
            // For example, EDGE gives _2G, HSPA gives _3G, LTE gives _4G (whose key is "lte"), and
            // NR gives _5G; any subtype not listed, including unknown, gives CELLULAR.
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType._2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkType._3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType._4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType._5G;
            default:
                return NetworkType.CELLULAR;
        }
    }

    /**
     * The flag and the type come from separate platform reads made one after the other.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        return new NetworkInfo(isConnected(context), getConnectionType(context));
    }

    /**
     * Same result as getNetworkInfo, under another name.
     */
    public static NetworkInfo getConnection(Context context) {
        return getNetworkInfo(context);
    }

    /**
     * Makes the same reading as getNetworkInfo but returns it as a ConnectionInfo.
     */
    public static ConnectionInfo getConnectionInfo(Context context) {
        return new ConnectionInfo(isConnected(context), getConnectionType(context));
    }
}
