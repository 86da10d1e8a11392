/*
 * Pauses Fresco image loading whenever the scroll state is non-zero and resumes it when the state
 * returns to 0; CatchupFragment also resumes it in onDestroyView.
 */
package app.catchup;

import com.facebook.drawee.backends.pipeline.Fresco;

import app.ui.ScrollStateListener;

public final class ScrollPauseListener extends ScrollStateListener {
    @Override
    public void onScrollStateChanged(int scrollState) {
        if (scrollState != 0) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }
}
