/*
 * Serves two unrelated screens through one touch listener: kind 0 sends touches to
 * LoginView.onTouch, and any other kind feeds them to a MobilePlaybackFragment's gesture detector.
 */
package com.symerex.client.connect.mobile.login;

import android.view.MotionEvent;
import android.view.View;

import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;

public final class LoginTouchListener implements View.OnTouchListener {

  public final int kind;

  public final Object target;

  /**
   * Target must match kind, a LoginView for 0 and a MobilePlaybackFragment otherwise, or onTouch
   * throws ClassCastException.
   */
  public LoginTouchListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (kind) {
      case 0:
        return LoginView.onTouch((LoginView) this.target, view, event);
      default:
        return ((MobilePlaybackFragment) this.target).gestureDetector.onTouchEvent(event);
    }
  }

}
