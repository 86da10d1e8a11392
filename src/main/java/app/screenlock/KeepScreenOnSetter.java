/*
 * Runnable that adds flag value 128 to the given activity's window flags when run;
 * KeepScreenOnClearer removes it.
 */
package app.screenlock;

import android.app.Activity;

public final class KeepScreenOnSetter implements Runnable {
    public final Activity activity;

    public KeepScreenOnSetter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.getWindow().addFlags(128);
    }
}
