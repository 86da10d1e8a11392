package appflow

import android.util.Log
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.symerex.client.connect.core.datasources.FilterCriteria
import com.symerex.client.connect.core.pusher.Pusher
import com.symerex.client.connect.core.pusher.PusherEventHandler
import vending.VendingEntry
import java.util.Comparator

/**
 * Callback shared by three uses that read the captured values differently: the AWS IoT
 * connection status, a format change notification and a choice between two comparators.
 */
class AwsIotStatusCallback(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : rx.functions.Func2<Any?, Any?, Any>, AWSIotMqttClientStatusCallback {

    /**
     * The throwable is ignored; only the status is acted on.
     */
    override fun onStatusChanged(
        status: AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus,
        throwable: Throwable?
    ) {
        onStatus(status)
    }

    /** Stores the new connection status and subscribes once the client is connected. */
    fun onStatus(status: AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus) {
        // In this use, first, second and third hold the pusher, the subscription id and its event
        // handler.
        val pusher = first as Pusher
        val id = second as String
        val eventHandler = third as PusherEventHandler
        Log.d("AwsIotManager", "Status = $status")
        pusher.status = status
        // This subscribes on every Connected report, so a reconnect subscribes again.
        if (status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected) {
            pusher.subscribe(id, eventHandler)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun call(left: Any?, right: Any?): Any {
        // In this use, a sortMode of 1 picks the comparator in second and any other value picks
        // third. The chosen comparator must not be null.
        val criteria = first as FilterCriteria
        val primary = second as Comparator<VendingEntry?>?
        val secondary = third as Comparator<VendingEntry?>?
        val leftItem = left as VendingEntry?
        val rightItem = right as VendingEntry?
        return if (criteria.sortMode == 1) primary!!.compare(leftItem, rightItem) else secondary!!.compare(leftItem, rightItem)
    }
}
