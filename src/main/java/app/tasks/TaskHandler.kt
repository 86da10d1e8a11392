/*
 * Wraps one untyped value whose meaning is set by an integer kind, and implements several
 * unrelated callback interfaces over it. The constructors set value and kind together, and each
 * method then casts value to the type it expects, so calling a method on a handler built for
 * another purpose ends in a ClassCastException. Only the completion callback branches on kind.
 */
package app.tasks

import android.util.Log
import android.view.ViewGroup
import com.symerex.client.connect.core.util.ClientConfigResolver
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import concurrent.TaskScheduler
import crashreports.QueuedReport
import crashreports.SeriesRecordingController
import eventstore.EventStore
import functions.TriFunction
import inject.DependencyFactory
import instanceid.PendingRequest
import java.util.ArrayDeque
import java.util.HashMap
import java.util.Hashtable
import java.util.concurrent.TimeUnit
import okhttp3.internal.connection.RealConnectionPool
import ranges.SegmentRange
import registry.RegistryEntry
import segments.SegmentIndex
import tasks.CompletionListener
import tasks.TaskContinuation
import tasks.TaskResult

class TaskHandler : SegmentIndex, EventStore.Operation, CompletionListener, TaskContinuation<Any?, Any>, DependencyFactory {
    var value: Any? = null
    var kind: Int = 0

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }

    /**
     * Builds the default value for a kind: 1 gets an empty HashMap, 10 a RealConnectionPool
     * keeping up to 5 idle connections for 5 minutes, 12 leaves value null, and every other kind
     * gets an empty ArrayDeque.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            1 -> this.value = HashMap<Any?, Any?>()
            10 -> this.value = RealConnectionPool(TaskScheduler.INSTANCE, 5, 5L, TimeUnit.MINUTES)
            12 -> {}
            else -> this.value = ArrayDeque<Any?>()
        }
    }

    override fun getTimeUs(segmentNum: Long): Long {
         return 0
    }

    override fun apply(input: Any?): Any? {
        val sql = this.value as String
        val db = input as android.database.sqlite.SQLiteDatabase
        val encoding = EventStore.DEFAULT_ENCODING
        // Runs the stored statement first and then removes every event row with 10 or more
        // attempts, so rows that the statement brings to that count are purged in the same call.
        db.compileStatement(sql).execute();
        db.compileStatement("DELETE FROM events WHERE num_attempts >= 10").execute()
        return null
    }

    override fun getDurationUs(segmentNum: Long, periodDurationUs: Long): Long {
        return periodDurationUs
    }

    override fun getSegmentNum(timeUs: Long, periodDurationUs: Long): Long {
        return 0
    }

    override fun getNextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return -Long.MAX_VALUE
    }

    /**
     * Returns the stored range for any segment number. Together with the fixed first number 0 and
     * the count of 1, this describes a single segment that spans the whole period.
     */
    override fun getSegmentUrl(segmentNum: Long): SegmentRange {
        return this.value as SegmentRange
    }

    override fun getFirstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return 0
    }

    override fun isExplicit(): Boolean {
        return true
    }

    override fun get(): Any? {
        val restModule = this.value as app.core.RestModule
        val resolveSecureHost: String = ClientConfigResolver.getSecureHost();
        // Builds settings for HTTPS on port 443 against the host resolved at call time, so each
        // call returns a new connector.
        val restSetting: MobiRestSettings = app.core.RestModule.createRestSettings(443, "https", resolveSecureHost)
        return MobiRestConnector(restSetting)
    }

    override fun getFirstSegmentNum(): Long {
        return 0
    }

    override fun getSegmentCount(periodDurationUs: Long): Long {
        return 1
    }

    override fun getAvailableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long): Long {
        return 1
    }


    constructor(unit: TimeUnit) {
        this.value = RealConnectionPool(TaskScheduler.INSTANCE, 5, 5L, unit)
        this.kind = 10
    }

    constructor(group: ViewGroup) {
        this.value = group.overlay
        this.kind = 4
    }

    constructor(pool: RealConnectionPool) {
        this.value = pool
        this.kind = 10
    }

    constructor(function: TriFunction) {
        this.value = function
        this.kind = 9
    }

    /**
     * Hashtable rejects null keys and values and synchronizes each call.
     */
    fun putEntry(k: String, v: RegistryEntry) {
        (this.value as Hashtable<String, RegistryEntry>).put(k,v)
    }

    fun removeEntry(k: String) {
        (this.value as Hashtable<String, RegistryEntry>).remove(k)
    }

    fun getFloat(attr: String?, stream: Any?): Float {
        // Looks up stream, then attr inside that stream's map, and returns the first float of the
        // stored array. A missing stream or attr, a null map or array, or an empty array all give
        // NaN. Example: {s: {"w": [2.5, 1.0]}} gives 2.5 for ("w", s).
        if (!(this.value as HashMap<Any?, Any?>).containsKey(stream)) return Float.NaN
        val value: HashMap<Any?, Any?>?  = (this.value as HashMap<Any?, Any?>)[stream] as HashMap<Any?, Any?>?
        if (value == null || !value.containsKey(attr)) {
            return Float.NaN
        }
        val floatArray : FloatArray? = value[attr] as FloatArray?
        if (floatArray == null) {
            return Float.NaN;
        }
        if (floatArray.size > 0) {
            return floatArray[0]
        }
        return Float.NaN
    }

    override fun onComplete(task: TaskResult) {
        // Kind 6 completes the pending request's result with null. Any other kind must hold a
        // CountDownLatch, which is decremented by one.
        when (this.kind) {
            6 -> (this.value as PendingRequest).resultSource.setResult(null)
            else -> {
                val value: java.util.concurrent.CountDownLatch = this.value as java.util.concurrent.CountDownLatch
                value.countDown()
            }
        }
    }
    override fun then(task: TaskResult): Any {
        val controller = this.value as SeriesRecordingController

        // On success the queued report is logged at debug level, deleted from the controller's
        // store by session id, and true is returned. On failure only the exception is logged, the
        // report is kept, and false is returned.
        if (task.isSuccessful()) {
            val report = task.getResult() as QueuedReport
            val sb = StringBuilder()
            sb.append("Crashlytics report successfully enqueued to DataTransport: ")
            val str = report.getSessionId()
            sb.append(str)
            val msg: String = sb.toString()
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", msg, null)
            }
            controller.reports.delete(report.getSessionId())

            return true
        } else {
            val ex: java.lang.Exception? = task.getException()
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", ex)
            }

            return false;
        }
    }


}
