package actions

import com.symerex.client.connect.core.log.Logger2
import configsupport.ClientConfigValidator
import io.reactivex.rxjava3.functions.Consumer
import org.json.JSONObject

/**
 * A step of a load chain that looks at the value passing through; [kind] says which step.
 */
class StepAction(@JvmField val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            // The client config received from the server must hold keys, or the load fails (and
            // falls back to the saved config).
            2 -> {
                val config = value as JSONObject?
                if (!ClientConfigValidator.isValid(config)) {
                    throw IllegalStateException("empty client config received")
                }
                Logger2.getInstance().info(ClientConfigValidator.TAG, "client config received: {} keys", config!!.length())
            }
            else -> throw IllegalStateException("StepAction kind $kind is not handled")
        }
    }
}
