/*
 * Registers measurement listeners per origin in a concurrent map, and logs crash events through
 * AppMeasurement under the "clx" origin.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.measurement.AppMeasurement;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import t6.d_2;
import t6.f_2;

public final class AppMeasurementBridgeImpl implements AppMeasurementBridge {
    public static volatile AppMeasurementBridgeImpl instance = null;

    @VisibleForTesting
    public final ConcurrentHashMap handlers;

    @VisibleForTesting
    public final AppMeasurement appMeasurement;

    public AppMeasurementBridgeImpl(AppMeasurement appMeasurement) {
        Preconditions.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
        this.handlers = new ConcurrentHashMap();
    }

    @Override
    @KeepForSdk
    public final InteropHandle registerHandler(String origin, x6.a_2 eventHandler) {
        Object listener;
        Preconditions.checkNotNull(eventHandler);
        boolean registered = false;
        // null is returned for an origin contained in t6.a_2.c, for one already mapped, and for
        // any origin other than "fiam", "crash" or "clx". The empty string is never seen as
        // mapped, but it matches none of these either, so it gets null too.
        if (!(t6.a_2.c.contains(origin))) {
            if (!(origin.isEmpty()) && this.handlers.containsKey(origin) && this.handlers.get(origin) != null) {
                registered = true;
            }
            if (!registered) {
                if ("fiam".equals(origin)) {
                    listener = new d_2(this.appMeasurement, eventHandler);
                } else if ("crash".equals(origin) || "clx".equals(origin)) {
                    listener = new f_2(this.appMeasurement, eventHandler);
                } else {
                    listener = null;
                }
                if (listener != null) {
                    this.handlers.put(origin, listener);
                    // Each successful registration returns a new handle; a second call for the
                    // same origin returns null.
                    return new InteropHandle();
                }
            }
        }
        return null;
    }

    @Override
    @KeepForSdk
    public final void logCrashEvent(Bundle bundle) {
        boolean shouldLog = false;
        // Nothing is logged when t6.a_2.c contains "clx", nor when t6.a_2.b contains "_ae". An
        // empty t6.a_2.d allows logging.
        if (t6.a_2.c.contains("clx")) {
            return;
        }
        // Logged only when none of the blocking keys is present in the bundle
        if (!t6.a_2.b.contains("_ae")) {
            Iterator it = t6.a_2.d.iterator();
            while (true) {
                if (!it.hasNext()) {
                    shouldLog = true;
                    break;
                } else if (bundle.containsKey((String) it.next())) {
                    break;
                }
            }
        }
        if (shouldLog) {
            // The caller's bundle is changed in place: "_r" is set to 1 before the event "_ae" is
            // logged.
            bundle.putLong("_r", 1L);
            this.appMeasurement.logEventInternal("clx", "_ae", bundle);
        }
    }
}
