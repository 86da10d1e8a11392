/*
 * Contract for registering an origin's event handler, which returns an InteropHandle, and for
 * logging a crash event from a bundle.
 */
package analytics;

import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;

import x6.a_2;

public interface AppMeasurementBridge {

    @KeepForSdk
    public interface Listener {
    }


    @KeepForSdk
    public interface Handle {
    }

    @KeepForSdk
    InteropHandle registerHandler(String origin, a_2 callback);

    @KeepForSdk
    void logCrashEvent(Bundle bundle);
}
