package app.browse;

import app.ui.ScrollStateListener;

import com.facebook.drawee.backends.pipeline.Fresco;

public final class ScrollPauseListener extends ScrollStateListener {
  @Override
  public final void onScrollStateChanged(int state) {
    // Any nonzero state pauses loading, and only state 0 resumes it.
    if (state != 0) {
      // pause Fresco image loading while scrolling
      Fresco.getImagePipeline().pause();
    } else {
      // resume Fresco image loading
      Fresco.getImagePipeline().resume();
    }
  }
}
