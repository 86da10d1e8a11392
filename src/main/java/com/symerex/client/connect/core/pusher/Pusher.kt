package com.symerex.client.connect.core.pusher

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import android.content.Context
import com.summitbroadband.tv.platform.R
import com.symerex.client.util.DeviceUtils

/**
 * Push channel over AWS IoT MQTT. [status] holds the last connection status reported to the
 * manager's status callback; [subscribe] listens on a topic and hands each message to a handler.
 */
class Pusher(val mqttManager: AWSIotMqttManager) {

    /** The app's push channel: this installation's client id at the push endpoint the app is set to. */
    constructor(context: Context) : this(
        AWSIotMqttManager(DeviceUtils.clientDeviceId(context), context.getString(R.string.push_endpoint))
    )

    @Volatile
    var status: AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus? = null

    /** Subscribes to the topic [id]; each message arrives as UTF-8 text at [eventHandler]. */
    fun subscribe(id: String, eventHandler: PusherEventHandler) {
        mqttManager.subscribeToTopic(id, AWSIotMqttQos.QOS0, AWSIotMqttNewMessageCallback { topic, data ->
            eventHandler.onEvent(topic, String(data, Charsets.UTF_8))
        })
    }
}
