package logsink

import android.util.Log
import com.symerex.client.connect.core.log.Logger
import org.json.JSONObject
import reta.BaseRetaClient

/**
 * Sends the app's error lines to Reta as "App Log" messages, so failures on devices in the field
 * reach the analytics backend. Lines of the Reta client itself, and lines written while sending,
 * are not sent, so a failing client cannot feed itself.
 */
class RetaLogSink : Logger.Sink {
    private val sending = ThreadLocal<Boolean>()

    override fun log(priority: Int, tag: String?, message: String?, throwable: Throwable?) {
        if (priority < Log.ERROR || sending.get() == true || tag in RETA_TAGS) {
            return
        }
        val client = BaseRetaClient.getDefault() ?: return
        sending.set(true)
        try {
            val json = JSONObject()
            json.put("event_name", EVENT_NAME)
            json.put("event_timestamp", System.currentTimeMillis())
            json.put("log_tag", tag ?: "")
            json.put("log_message", message ?: "")
            if (throwable != null) {
                json.put("log_exception", throwable.toString())
            }
            client.log(EVENT_NAME, json.toString())
        } finally {
            sending.set(false)
        }
    }

    companion object {
        const val EVENT_NAME = "App Log"

        /** Lines of the Reta client's own parts, which are never sent back into it. */
        private val RETA_TAGS = setOf(
            "RetaSDK", "RetaProxy", "BaseRetaClient", "NetworkLogger", "DatabaseStore",
            "PubSubRestConnection", "RetaJwtTokenProvider", "PubSubListener", "Logger2",
        )
    }
}
