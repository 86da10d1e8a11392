package androidx.media3.exoplayer.hls

import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import com.google.firebase.iid.zzj
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.rest.MobiRestURL
import app.core.RestModule
import factory.DependencyFactory
import javax.inject.Provider
import keys.QueryKey
import storage.StoreHolder
import sync.Guard

/**
 * Holds two values for a guarded task and a MobiRestURL factory, or wraps a binder as a
 * [Messenger] or a [zzj] depending on its interface descriptor.
 */
class i_2 : Guard.Executable, DependencyFactory {

    val b: Any?
    val c: Any?

    constructor(messenger: Any?, intf: Any?) {
        this.b = messenger
        this.c = intf
    }

    /**
     * Exactly one of b and c is set, chosen by the binder's interface descriptor; any other
     * descriptor, including null, is logged and rejected with RemoteException.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        val descriptor: String? = binder.interfaceDescriptor

        if ("android.os.IMessenger" == descriptor) {
            b = Messenger(binder)
            c = null
        } else if ("com.google.android.gms.iid.IMessengerCompat" == descriptor) {
            c = zzj(binder)
            b = null
        } else {
            Log.w(
                "MessengerIpcClient", "Invalid interface descriptor: $descriptor"
            )
            throw RemoteException()
        }
    }

    /**
     * Valid only when b is a StoreHolder and c is a QueryKey or null; otherwise the casts throw
     * ClassCastException.
     */
    override fun execute(): Any? {
        val holder: StoreHolder = this.b as StoreHolder
        return holder.store.query(this.c as QueryKey?)
    }

    /** Returns a newly created MobiRestURL.
     */
    override fun get(): Any {
        val restModule = this.b as RestModule
        // The provider is read on every call, so each MobiRestURL is built from the settings
        // current at that moment.
        val settings = (c as Provider<*>).get() as MobiRestSettings
        return MobiRestURL(settings)
    }
}
