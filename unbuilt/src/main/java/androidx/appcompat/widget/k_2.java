package androidx.appcompat.widget;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgChannel;

import app.playback.checks.NetworkCheck;
import app.playback.checks.PlaybackCheck;
import io.reactivex.rxjava3.core.Observable;

/**
 * Shrinker-made class used by the app (not part of appcompat's API). As an instance it is the
 * network step of the playback checks, run on the application context; R0 describes a channel for
 * the logs.
 */
public final class k_2 implements PlaybackCheck {
    private final NetworkCheck networkCheck = new NetworkCheck(AppManager.getContext());

    public static String R0(EpgChannel channel) {
        return "[" + channel.getChannelNumber() + " " + channel.getDisplayName() + ", ID:" + channel.getChannelId() + "]";
    }

    @Override
    public int getPriority() {
        return networkCheck.getPriority();
    }

    @Override
    public Observable<Boolean> check() {
        return networkCheck.check();
    }

    @Override
    public Observable<Boolean> checkStrict() {
        return networkCheck.checkStrict();
    }

    @Override
    public boolean isRequired() {
        return networkCheck.isRequired();
    }
}
