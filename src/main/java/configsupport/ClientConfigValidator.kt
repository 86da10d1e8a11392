package configsupport

import org.json.JSONObject

/**
 * Checks a client config received from the server before it is used.
 */
object ClientConfigValidator {
    const val TAG = "ClientConfigValidator"

    /** A usable config is a JSON object with at least one key. */
    @JvmStatic
    fun isValid(config: JSONObject?): Boolean = config != null && config.length() > 0
}
