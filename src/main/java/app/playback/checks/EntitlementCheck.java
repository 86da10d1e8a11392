package app.playback.checks;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.core.Observable;

/**
 * Passes only content the account is entitled to; failing it is error 2, the purchase alert.
 * The check is always required.
 */
public final class EntitlementCheck implements PlaybackCheck {
    public final ContentData content;
    public final EntitlementProvider provider;

    public EntitlementCheck(ContentData content, EntitlementProvider provider) {
        this.content = content;
        this.provider = provider;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public Observable<Boolean> check() {
        Logger2.getInstance().info("PLAYBACKSEQUENCE", "Entitlement check");
        // The answer is read when the check runs, so a purchase made meanwhile counts.
        return Observable.fromCallable(() -> content != null && provider != null && provider.isEntitled(content));
    }

    @Override
    public Observable<Boolean> checkStrict() {
        return check();
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
