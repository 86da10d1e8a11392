/*
 * Sends every touch on the attached view into the GestureDetector and reports the touch as
 * consumed exactly when the detector does.
 */
package com.symerex.client.connect.mobile.playback;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    public GestureTouchListener(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int i = MobilePlaybackFragment.INIT_MARKER;
        return this.gestureDetector.onTouchEvent(event);
    }
}
