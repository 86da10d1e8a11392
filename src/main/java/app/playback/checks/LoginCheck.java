/*
 * Checks that the user is logged in, with priority 1. It is required except on TV, so execute()
 * uses checkStrict() on phones and check() on TV. Both variants read the controller's status once
 * at subscription time.
 */
package app.playback.checks;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

public final class LoginCheck implements PlaybackCheck {
   public final LoginController loginController;

   @Override
   public int getPriority() {
      return 1;
   }

   @Override
   public Observable<Boolean> check() {
      Logger2.getInstance().info("PLAYBACKSEQUENCE", "Auth Check");
      LoginStatus status = this.loginController.getLoginStatus();
      // Only LoggedIn passes; every other status yields false.
      return Observable.just(status == LoginStatus.LoggedIn);
   }

   @Override
   public Observable<Boolean> checkStrict() {
      // emits whether the user is logged in
      return new ObservableCreate<Boolean>(emitter ->
            new LoginStatusFunction(emitter).invoke(this.loginController.getLoginStatus()));
   }

   @Override
   public boolean isRequired() {
      // On TV the lenient check() is used instead.
      return !AppManager.isTv();
   }

   public LoginCheck(LoginController loginController) {
      this.loginController = loginController;
   }
}
