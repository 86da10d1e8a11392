package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.c_2;

/**
 * Forwards animation start to target.a() and animation end to target.b().
 */
public final class RevealAnimatorListener extends AnimatorListenerAdapter {
  public final c_2 target;

  public RevealAnimatorListener(c_2 target) {
    this.target = target;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    this.target.b();
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    this.target.a();
  }
}
