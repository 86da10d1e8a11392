/*
 * Turns the callback-based LocationChecker into an Observable source. Each subscription starts one
 * location check for the owner's activity. errorOnFailure does two things: it tells the checker
 * whether the check is blocking, and it picks how a failure reaches the subscriber.
 */
package app.playback.checks;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.authorization.PlaybackException;

import app.core.AppComponent;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class LocationCheckSubscriber implements ObservableOnSubscribe<Boolean> {
   public final LocationCheck owner;
   public final boolean errorOnFailure;

   public LocationCheckSubscriber(LocationCheck owner, boolean errorOnFailure) {
      this.owner = owner;
      this.errorOnFailure = errorOnFailure;
   }

   @Override
   public final void subscribe(ObservableEmitter<Boolean> emitter) {
      ((AppComponent)AppManager.dependencies).getLocationChecker().checkLocation(this.owner.activity, new LocationChecker.Callback() {
         @Override
         public boolean isBlocking() {
            // Strict subscriptions report themselves as blocking to the checker; lenient ones do
            // not.
            return LocationCheckSubscriber.this.errorOnFailure;
         }

         @Override
         public void onSuccess() {
            emitter.onNext(true);
            emitter.onComplete();
         }

         @Override
         public void onFailure(boolean overrideDialog) {
            // The overrideDialog flag is ignored, so every failure takes the same path.
            Logger2.getInstance().error("e", "Location check failed while trying to play content");
            // A lenient check emits false and completes normally. A strict one instead terminates
            // with a PlaybackException, so the stream fails rather than yielding a value.
            if (!LocationCheckSubscriber.this.errorOnFailure) {
               emitter.onNext(false);
               emitter.onComplete();
            } else {
               emitter.onError(new PlaybackException(3));
            }

         }
      }, LocationChecker.LOCATION_MODE.STATUS_UPDATE);
   }
}
