package app.playback.checks;

import com.symerex.client.connect.core.login.LoginStatus;

import ef.k_2;

import nf.o_2;

import functions.l_2;

public final class LoginStatusFunction implements l_2 {
    public final k_2 emitter;

    public LoginStatusFunction(k_2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final Object invoke(Object status) {
        // Only LoggedIn emits true; every other status emits false.
        Boolean loggedIn = (LoginStatus) status == LoginStatus.LoggedIn;
        this.emitter.onNext(loggedIn);
        return o_2.a;
    }
}
