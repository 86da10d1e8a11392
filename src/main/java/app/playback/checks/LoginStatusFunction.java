/*
 * Adapts an RxJava emitter to a Kotlin one-argument function. It maps a LoginStatus to true only
 * for LoggedIn, pushes that value, and returns Unit as Function1 requires.
 */
package app.playback.checks;

import com.symerex.client.connect.core.login.LoginStatus;

import io.reactivex.rxjava3.core.ObservableEmitter;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class LoginStatusFunction implements Function1 {
    public final ObservableEmitter emitter;

    public LoginStatusFunction(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final Object invoke(Object status) {
        // Any status other than LoggedIn, including one of another enum value, becomes false.
        Boolean loggedIn = (LoginStatus) status == LoginStatus.LoggedIn;
        this.emitter.onNext(loggedIn);
        return Unit.INSTANCE;
    }
}
