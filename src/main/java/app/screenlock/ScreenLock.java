/*
 * Keeps one shared instance with a list of holders. ActivityHold records one activity together
 * with a count that starts at 1.
 */
package app.screenlock;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ScreenLock {
    public static ScreenLock instance;
    public ArrayList holders = null;

    public ScreenLock() {
        holders = new ArrayList();
    }

    /**
     * Writes a debug line tagged "[ScreenLock]" only when the compared static value is at most 1.
     */
    public static void log(String message) {
        if (androidx.leanback.transition.c_2.q <= 1) {
            Log.d("[ScreenLock]", "[ScreenLock]" + message);
        }
    }

    public static final class ActivityHold {
        /**
         * The weak reference lets the activity be garbage-collected even while this hold exists.
         */
        public final WeakReference<Activity> activityRef;
        public int refCount;

        public ActivityHold(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.refCount = 1;
        }
    }
}
