/*
 * Serves as a Provider and as a holder of two untyped values whose meaning depends on mode. Mode 1
 * sets up a reusable byte buffer and data stream for serializing event messages. Modes 6 and 7 and
 * the default build REST, disaster recovery or network cache objects from a second provider.
 * deliverResult completes a task source from the held values.
 */
package androidx.media3.exoplayer

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.media3.extractor.metadata.emsg.EventMessage
import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.networks.NetworkCache
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiRestConnector
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import javax.inject.Provider
import modules.DisasterRecoveryModule
import modules.NetworksModule
import app.core.RestModule

class MultiTaskAdapter(
    val mode: Int,
) : Provider<Any> {

    /**
     * These two fields hold a buffer and stream, a task source and result, or a module and
     * provider, depending on how the instance was built.
     */
    var first: Any? = null
    var second: Any? = null

    /**
     * The primary constructor and init run before this body, so values passed here replace the
     * ones init sets for mode 1.
     */
    constructor(mode: Int, firstValue: Any?, secondValue: Any?): this(mode) {
        this.first = firstValue
        this.second = secondValue
    }

    init {
        if(mode== 1){
            // One buffer and one stream are kept and reused across serializeEvent calls.
            first = ByteArrayOutputStream(512)
            second = DataOutputStream(first as ByteArrayOutputStream?)
        }
    }

    /**
     * After clear, serializeEvent, deliverResult and get all fail at their casts.
     */
    fun clear() {
        first = null
        second = null
    }

    /**
     * The output is the scheme id bytes, a 0 byte, the value bytes (empty when null), a 0 byte,
     * durationMs and id as 8-byte big-endian longs, and then the message data. For example, scheme
     * "ab", a null value and 3 data bytes give 2+1+0+1+8+8+3 = 23 bytes.
     */
    fun serializeEvent(message: EventMessage): ByteArray {
        (first as ByteArrayOutputStream).reset()
        try {
            val output = (second as DataOutputStream)
            output.writeBytes(message.schemeIdUri)
            output.writeByte(0)
            val value = message.value ?: ""
            (second as DataOutputStream).writeBytes(value)
            (second as DataOutputStream).writeByte(0)
            (second as DataOutputStream).writeLong(message.durationMs)
            (second as DataOutputStream).writeLong(message.id)
            (second as DataOutputStream).write(message.messageData)
            (second as DataOutputStream).flush()
            return (first as ByteArrayOutputStream).toByteArray()
        } catch (e: IOException) {
            // The checked exception is wrapped so callers need no throws handling.
            throw RuntimeException(e)
        }
    }

    /**
     * A non-null exception fails the task. Otherwise the value held in the second field becomes
     * its result.
     */
    fun deliverResult(e: Exception?) {
        val source = first as TaskCompletionSource<Any?>
        val result = second
        if (e != null) {
            source.setException(e)
        } else {
            source.setResult(result)
        }
    }

    /**
     * The second field must be a Provider whose product matches the mode: a MobiRestConnector for
     * 6, a ProfileManager for 7, and a GuideAPI otherwise. Mode 6 fails if the connector has no
     * guide services.
     */
    override fun get(): Any {
        when (this.mode) {
            6 -> {
                val module = first as RestModule
                val connector = (second as Provider<*>).get() as MobiRestConnector
                val guideServices: GuideAPI? = connector.getGuideServices()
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
                return NetworkCache(api)
            }
        }
    }
}
