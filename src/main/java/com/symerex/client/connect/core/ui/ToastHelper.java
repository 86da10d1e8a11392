/*
 * Routes every toast through the four-argument showToast. It cancels the toast kept in the static
 * currentToast, then shows the new one and stores it. Because the field is shared, only the latest
 * toast from these methods stays visible.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages as toasts; a new toast replaces the one still showing.
 */
public final class ToastHelper {

    /** How long a toast stays. */
    public enum Duration {
        /**
         * Maps each choice onto Toast's own length constant.
         */
        SHORT(Toast.LENGTH_SHORT),
        LONG(Toast.LENGTH_LONG);

        public final int length;

        Duration(int length) {
            this.length = length;
        }
    }

    /** The toast showing now, if any. */
    public static Toast currentToast;

    private ToastHelper() {
    }

    /**
     * Shows the message for the duration; a gravity other than 0 places the toast (see
     * android.view.Gravity).
     */
    public static Toast showToast(Context context, CharSequence message, Duration duration, int gravity) {
        // A null context or message shows nothing, returns null and leaves the current toast
        // showing.
        if (context == null || message == null) {
            return null;
        }
        // Cancels the earlier toast first, so toasts replace each other rather than queue.
        if (currentToast != null) {
            currentToast.cancel();
        }
        Toast toast = Toast.makeText(context, message, duration.length);
        // With gravity 0 the system's default placement is kept; otherwise the offsets are zero.
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
        // Kept so the next call can cancel it.
        currentToast = toast;
        return toast;
    }

    public static Toast showToast(Context context, CharSequence message, Duration duration) {
        return showToast(context, message, duration, 0);
    }

    public static Toast showToast(Context context, CharSequence message) {
        return showToast(context, message, Duration.SHORT, 0);
    }

    public static Toast show(Context context, CharSequence message, Duration duration, int gravity) {
        return showToast(context, message, duration, gravity);
    }

    public static Toast show(Context context, CharSequence message, Duration duration) {
        return showToast(context, message, duration, 0);
    }

    public static Toast d(Context context, CharSequence message, Duration duration) {
        return showToast(context, message, duration, 0);
    }

    public static Toast show(Context context, CharSequence message) {
        return showToast(context, message);
    }

    /**
     * Shows the message with the long duration.
     */
    public static Toast showMessage(Context context, CharSequence message) {
        return showToast(context, message, Duration.LONG, 0);
    }

    public static Toast showShort(Context context, CharSequence message) {
        return showToast(context, message, Duration.SHORT, 0);
    }
}
