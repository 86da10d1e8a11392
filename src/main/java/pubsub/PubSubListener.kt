package pubsub

import android.content.Context
import com.symerex.client.connect.core.log.Logger2
import reta.RetaClientListener

/**
 * The app's default listener on the Reta client: writes publish results to the log and keeps the
 * time of the last successful publish and the count of failed batches in preferences. All
 * instances are equal, so the client holds at most one.
 */
class PubSubListener(context: Context) : RetaClientListener {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    override fun onPublished(count: Int) {
        Logger2.getInstance().debug(TAG, "published {} Reta events", count)
        prefs.edit()
            .putLong(LAST_PUBLISH, System.currentTimeMillis())
            .putInt(FAILED_BATCHES, 0)
            .apply()
    }

    override fun onPublishFailed(count: Int) {
        Logger2.getInstance().warn(TAG, "could not publish {} Reta events", count)
        prefs.edit().putInt(FAILED_BATCHES, prefs.getInt(FAILED_BATCHES, 0) + 1).apply()
    }

    override fun equals(other: Any?): Boolean = other is PubSubListener

    override fun hashCode(): Int = PubSubListener::class.java.hashCode()

    companion object {
        private const val TAG = "PubSubListener"
        const val PREFS = "reta_pubsub"
        const val LAST_PUBLISH = "last_publish_time"
        const val FAILED_BATCHES = "failed_batches"
    }
}
