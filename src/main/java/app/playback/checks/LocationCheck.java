/*
 * Gates playback on the device location check, with priority 3. Because the check is required,
 * execute() always uses checkStrict(), which runs the location check whatever the feature flag
 * says. Only check() consults the flag.
 */
package app.playback.checks;

import android.app.Activity;

import com.symerex.client.connect.core.featureflags.FeatureFlags;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

public final class LocationCheck implements PlaybackCheck {
   public static final int FLAG_NONE = 0;
   public final Activity activity;

   public LocationCheck(Activity activity) {
      this.activity = activity;
   }

   @Override
   public int getPriority() {
      return 3;
   }

   @Override
   public Observable<Boolean> check() {
      // With the flag off, the check passes at once without touching location.
      return (Observable<Boolean>)(FeatureFlags.isLocationCheckEnabled() ? new ObservableCreate<Boolean>(new LocationCheckSubscriber(this, false)) : Observable.just(true));
   }

   @Override
   public Observable<Boolean> checkStrict() {
      // Passing true makes a failed location check end in an error instead of a false value.
      return new ObservableCreate<Boolean>(new LocationCheckSubscriber(this, true));
   }

   @Override
   public boolean isRequired() {
      return true;
   }
}
