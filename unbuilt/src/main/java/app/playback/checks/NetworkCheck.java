package app.playback.checks;

import android.content.Context;

import com.symerex.client.util.NetworkType;
import com.symerex.client.util.NetworkUtil;

import ef.j_2;

public final class NetworkCheck implements PlaybackCheck {
    public final Context context;

    @Override
    public int getPriority() {
        return 9;
    }

    @Override
    public j_2<Boolean> check() {
        // Passes only when connected on a network type other than 2G. No connection yields false.
        return NetworkUtil.isConnected(this.context) ? j_2.i(NetworkUtil.getNetworkInfo(this.context).networkType != NetworkType._2G) : j_2.i(false);
    }

    @Override
    public j_2<Boolean> checkStrict() {
        // The strict variant yields false whatever the network state.
        return j_2.i(false);
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    public NetworkCheck(Context context) {
        this.context = context;
    }
}
