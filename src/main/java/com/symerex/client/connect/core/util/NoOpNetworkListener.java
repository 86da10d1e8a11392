package com.symerex.client.connect.core.util;

import com.symerex.client.util.NetworkUtil;

/**
 * Implement no-op behaviour for a NetworkListener.
 *
 * Presents a simpler interface to enable only implementing
 * methods you want to support.
 */
public class NoOpNetworkListener implements NetworkManager.NetworkListener {
    /**
     * Subclasses may override this no-op.
     */
    @Override
    public void onNetworkConnected(NetworkUtil.ConnectionInfo connectionInfo) {
        // no-op; default implementation of onNetworkConnected
    }
}
