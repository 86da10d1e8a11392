/*
 * Wraps one of two deferred jobs in an RxJava ObservableOnSubscribe so the job runs on
 * subscription; target and params are untyped, and their expected types depend on kind.
 */
package com.symerex.client.connect.mobile.login;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import java.io.File;

import eas.EpgLoader;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

// kind 0 starts the user login task, any other kind plays a sound file.
public final class DispatchingCallback implements ObservableOnSubscribe {

  /**
   * Only 0 selects login; every other value, including negatives, goes to sound playback.
   */
  public final int kind;

  public final Object target;

  public final Object param1;

  public final Object param2;

  public DispatchingCallback(
    int kind,
    Object target,
    Object param1,
    Object param2
  ) {
    this.kind = kind;
    this.target = target;
    this.param1 = param1;
    this.param2 = param2;
  }

  private void subscribeLogin(ObservableEmitter emitter) {
    // The casts require target to be a LoginFragment and both params to be Strings;
    // startUserLoginTask takes the emitter, so ending the stream is up to it.
    LoginFragment.startUserLoginTask((LoginFragment) target, (String) param1, (String) param2, emitter);
  }

  private void subscribePlaySound(ObservableEmitter emitter) {
    EpgLoader soundHolder = (EpgLoader) this.target;
    AsyncPlayer player = soundHolder.asyncPlayer;
    Context context = (Context) param1;
    File soundFile = (File) param2;

    // API 23 and above use the AudioAttributes overload; older devices use the stream-type
    // overload instead.
    if (Build.VERSION.SDK_INT >= 23) {
      player.play(
        context,
        Uri.fromFile(soundFile),
        false,
        new AudioAttributes.Builder().setUsage(1).setContentType(1).build()
      );
    } else {
      player.play(context, Uri.fromFile(soundFile), false, 3);
    }
    // Completion is signalled as soon as the play request is handed to the AsyncPlayer, not when
    // the sound ends.
    emitter.onComplete();
  }

  @Override
  public void subscribe(ObservableEmitter emitter) {
    switch (kind) {
      case 0:
        subscribeLogin(emitter);
        break;
      default:
        subscribePlaySound(emitter);
    }
  }

}
