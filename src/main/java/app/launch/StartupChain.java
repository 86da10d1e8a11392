/*
 * Runs the playback checks for a request one after another as a single completable that stops at
 * the first check to fail. buildSteps fixes the order and passes each check through wrapStep,
 * which attaches subscribe, completion and error handlers to it. The parental control check joins
 * only when the request asks for it, and it receives the static loader, which every chain shares.
 */
package app.launch;

import android.app.Activity;

import androidx.appcompat.widget.k_2;

import app.core.AppComponent;
import app.parentalcontrol.ParentalControlCheck;
import app.playback.checks.ContentActivityCheck;
import app.playback.checks.ContentCheck;
import app.playback.checks.EntitlementCheck;
import app.playback.checks.LoginCheck;
import app.playback.checks.PlaybackCheck;
import app.playback.checks.PolicyCheck;
import app.playback.checks.VendingCheck;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.PinLoginListener;
import com.symerex.client.connect.core.login.ReactiveDispatcher;

import io.reactivex.rxjava3.internal.operators.completable.CompletableConcatArray;
import io.reactivex.rxjava3.core.Completable;

import io.reactivex.rxjava3.core.CompletableSource;

import requests.PlaybackRequest2;

/**
 * Chains the playback checks for a request into one completable.
 */
public final class StartupChain {

  public static ActivityLoader loader;
  public boolean refresh;

  public final Completable buildSteps(Activity activity, PlaybackRequest2 request, boolean refresh) {

    // Stored on the chain itself; the subscribe handler of each step is given this instance.
    this.refresh = refresh;

    ContentData rights = request.content;
    // The order here is the order of execution. When checkParentalControl is false, an
    // already-completed completable fills the last slot, so the array always has eight entries.
    CompletableSource[] steps = {
      wrapStep(new LoginCheck(((AppComponent) AppManager.component).getLoginProvider())),
      wrapStep(new EntitlementCheck(rights, ((AppComponent) AppManager.component).getEntitlementProvider())),
      wrapStep(new ContentCheck(rights)),
      wrapStep(new VendingCheck(activity)),
      wrapStep(new ContentActivityCheck(rights, activity)),
      wrapStep(new k_2()),
      wrapStep(new PolicyCheck(((AppComponent) AppManager.component).getPolicyProvider())),
      request.checkParentalControl ? wrapStep(new ParentalControlCheck(loader, activity, request.content))
        : Completable.complete()};
    // Each step is subscribed only after the previous one completes, and an error ends the chain,
    // so later checks never run.
    return new CompletableConcatArray(steps);
  }

  public final Completable wrapStep(PlaybackCheck check) {
    // The hooks only observe the check's completable, so its result and errors still reach the
    // concatenated chain.
    return check.execute()
      .doOnSubscribe(new ReactiveDispatcher(2, this, check))
      .doOnComplete(new PinLoginListener(check, 2))
      .doOnError(new ClearFieldsDismissListener(check, 2));
  }
}
