/*
 * Allows playback only on a connected network that is not 2G, with priority 9. The check is not
 * required, so execute() uses check(). For example, a connected non-2G network yields true, while
 * a disconnected device or a 2G link yields false.
 */
package app.playback.checks;

import android.content.Context;

import com.symerex.client.util.NetworkType;
import com.symerex.client.util.NetworkUtil;

import io.reactivex.rxjava3.core.Observable;

public final class NetworkCheck implements PlaybackCheck {
    public final Context context;

    @Override
    public int getPriority() {
        return 9;
    }

    @Override
    public Observable<Boolean> check() {
        return NetworkUtil.isConnected(this.context) ? Observable.just(NetworkUtil.getNetworkInfo(this.context).networkType != NetworkType._2G) : Observable.just(false);
    }

    @Override
    public Observable<Boolean> checkStrict() {
        // Never used by execute(), since isRequired() is false.
        return Observable.just(false);
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    public NetworkCheck(Context context) {
        this.context = context;
    }
}
