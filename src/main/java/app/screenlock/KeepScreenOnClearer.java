/*
 * Runnable that removes flag value 128 from the given activity's window flags when run;
 * KeepScreenOnSetter adds the same value.
 */
package app.screenlock;

import android.app.Activity;

public final class KeepScreenOnClearer implements Runnable {
    public final Activity activity;

    public KeepScreenOnClearer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.getWindow().clearFlags(128);
    }
}
