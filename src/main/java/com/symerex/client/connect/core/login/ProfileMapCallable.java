/*
 * Defers ProfileManager.collectResults as a Callable, passing it the stored manager, the params
 * map and the extras map when call runs; extras is accepted only as a HashMap but held as a Map.
 */
package com.symerex.client.connect.core.login;

import java.util.HashMap;
import java.util.Map;

import java.util.concurrent.Callable;

public final class ProfileMapCallable implements Callable {
    public final Map extras;
    public final ProfileManager profileManager;
    public final Map params;

    public ProfileMapCallable(ProfileManager profileManager, Map params, HashMap extras) {
        this.profileManager = profileManager;
        this.params = params;
        this.extras = extras;
    }

    @Override
    public final Object call() {
        return ProfileManager.collectResults(this.profileManager, this.params, this.extras);
    }
}
