/*
 * Stand-in for the Nielsen App SDK (not served by any public registry): the SDK's state, here
 * only the user agent it sends pings with.
 */
package com.nielsen.app.sdk;

public class NielsenSdkState {
    public String userAgent = "NielsenAppSdk";

    public String D() {
        return userAgent;
    }
}
