/*
 * Stand-in for the Nielsen App SDK (not served by any public registry): the SDK's app data,
 * holding its configuration dictionary.
 */
package com.nielsen.app.sdk;

public class NielsenAppData {
    public final NielsenDictionary I;

    public NielsenAppData(k_2 engine) {
        this.I = new NielsenDictionary(engine);
    }
}
