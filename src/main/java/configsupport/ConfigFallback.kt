package configsupport

import android.content.Context
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function
import org.json.JSONObject

/**
 * When the server's client config cannot be had, the last one saved is used instead; without a
 * saved one the load fails with the original error.
 */
class ConfigFallback(private val context: Context) : Function<Throwable, SingleSource<JSONObject>> {
    override fun apply(error: Throwable): SingleSource<JSONObject> {
        val saved = ClientConfigFiles.loadCached(context)
        return if (saved != null && saved.length() > 0) {
            Logger2.getInstance().warn(ClientConfigFiles.TAG, "remote client config failed ({}); using the saved one", error.toString())
            Single.just(saved)
        } else {
            Single.error(error)
        }
    }
}
