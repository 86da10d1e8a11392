/*
 * Builds a MobiRestURL on demand as a DependencyFactory: the constructor stores two untyped
 * values, and each get() call reads MobiRestSettings from the second value as a javax.inject
 * Provider and wraps them in a new MobiRestURL.
 */
package androidx.media3.exoplayer.hls

import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.rest.MobiRestURL
import app.core.RestModule
import di.DependencyFactory
import javax.inject.Provider

/**
 * Holds two values for a MobiRestURL factory.
 */
class i_2 : DependencyFactory {

    val b: Any?
    val c: Any?

    constructor(messenger: Any?, intf: Any?) {
        this.b = messenger
        this.c = intf
    }

    /** Returns a newly created MobiRestURL.
     */
    override fun get(): Any {
        val restModule = this.b as RestModule
        // Throws ClassCastException if c is not a Provider or its result is not MobiRestSettings.
        val settings = (c as Provider<*>).get() as MobiRestSettings
        return MobiRestURL(settings)
    }
}
