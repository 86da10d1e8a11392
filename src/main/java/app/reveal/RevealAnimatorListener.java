/*
 * Animator listener bound to one CircularRevealWidget for the length of a reveal animation. Under
 * Android's Animator contract a cancelled animation also reaches onAnimationEnd, so the cache is
 * released on cancel as well.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * Forwards animation start to target.buildCircularRevealCache() and animation end to
 * target.destroyCircularRevealCache().
 */
public final class RevealAnimatorListener extends AnimatorListenerAdapter {
  public final CircularRevealWidget target;

  public RevealAnimatorListener(CircularRevealWidget target) {
    this.target = target;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    this.target.destroyCircularRevealCache();
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    this.target.buildCircularRevealCache();
  }
}
