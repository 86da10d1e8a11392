package app.playback.checks;

import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.core.Observable;

/**
 * Passes when the device playback policy allows playback; failing it is error 16, playback not
 * supported. Without a policy provider nothing restricts playback.
 */
public final class PolicyCheck implements PlaybackCheck {
    public final PolicyProvider provider;

    public PolicyCheck(PolicyProvider provider) {
        this.provider = provider;
    }

    @Override
    public int getPriority() {
        return 16;
    }

    @Override
    public Observable<Boolean> check() {
        Logger2.getInstance().info("PLAYBACKSEQUENCE", "Policy check");
        return Observable.fromCallable(() -> provider == null || provider.isPlaybackAllowed());
    }

    @Override
    public Observable<Boolean> checkStrict() {
        return check();
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
