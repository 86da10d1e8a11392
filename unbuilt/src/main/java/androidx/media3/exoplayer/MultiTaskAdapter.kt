package androidx.media3.exoplayer

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.media3.extractor.metadata.emsg.EventMessage
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.common.util.PlatformVersion
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.networks.NetworksRepository
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiRestConnector
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import javax.inject.Provider
import modules.DisasterRecoveryModule
import modules.NetworksModule
import network.NetworkModule

/**
 * first and second hold per-mode state. Each method assumes the types its own caller stored there.
 */
class MultiTaskAdapter(
    val mode: Int,
) : RemoteCall, d5.b_2, ke.b_2 {

    var first: Any? = null
    var second: Any? = null

    constructor(mode: Int, firstValue: Any?, secondValue: Any?): this(mode) {
        this.first = firstValue
        this.second = secondValue
    }

    /**
     * This runs before the secondary constructor body, so values passed there replace these
     * streams. In mode 1, second writes into the buffer held in first.
     */
    init {
        if(mode== 1){
            first = ByteArrayOutputStream(512)
            second = DataOutputStream(first as ByteArrayOutputStream?)
        }
    }

    fun clear() {
        first = null
        second = null
    }

    override fun accept(client: Any?, completionSource: Any?) {
        val options = second as PublicKeyCredentialCreationOptions?
        val gmsClient: BaseGmsClient<*> = client as zzp
        val source = completionSource as d5.i_2
        val callback = a5.b_2(source)
        (gmsClient.getService() as zzs).zzc(callback, options)
    }

    fun createMarkerFile() {
        try {
            getMarkerFile().createNewFile()
        } catch (exception: IOException) {
            // A failure to create the marker is logged, not thrown. first holds the marker file
            // name.
            Log.e("FirebaseCrashlytics", "Error creating marker: ${first as String?}", exception)
        }
    }

    fun serializeEvent(message: EventMessage): ByteArray {
        (first as ByteArrayOutputStream).reset()
        try {
            val output = (second as DataOutputStream)
            output.writeBytes(message.b)
            output.writeByte(0)
            // A null value is written as an empty string, leaving only its 0 terminator.
            val value = message.c ?: ""
            (second as DataOutputStream).writeBytes(value)
            (second as DataOutputStream).writeByte(0)
            (second as DataOutputStream).writeLong(message.d)
            (second as DataOutputStream).writeLong(message.e)
            (second as DataOutputStream).write(message.o)
            (second as DataOutputStream).flush()
            return (first as ByteArrayOutputStream).toByteArray()
        } catch (e: IOException) {
            // IOException is rethrown unchecked, so callers need no throws clause.
            throw RuntimeException(e)
        }
    }

    fun getMarkerFile() = File((second as d7.h_2).a(), first as String?)

    fun deliverResult(e: Exception?) {
        val source = first as d5.i_2
        val result = second as y6.b0_2?
        if (e != null) {
            source.c(e)
        } else {
            source.d(result)
        }
    }

    override fun get(): Any {
        when (this.mode) {
            6 -> {
                val module = first as NetworkModule
                val connector = (second as Provider<*>).get() as MobiRestConnector
                val guideServices: GuideAPI? = connector.getGuideServices()
                // Throws NullPointerException if the connector returns no guide services.
                return guideServices!!
            }
            7 -> {
                val module = first as DisasterRecoveryModule
                val manager = (second as Provider<*>).get() as ProfileManager
                return DisasterRecoveryManager(manager)
            }
            else -> {
                val module = first as NetworksModule
                val api = (second as Provider<*>).get() as GuideAPI
                return NetworksRepository(api)
            }
        }
    }

    override fun then(task: d5.h_2): Any {
        val context = first as Context?
        val intent = second as Intent?
        if (PlatformVersion.isAtLeastO() && (task.j() as Int) == 402) {
            return r7.b_2.a(context, intent).g(r7.b0_2.b, androidx.appcompat.widget.k_2.w)
        }
        return task
    }
}
