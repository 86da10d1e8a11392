package loggers

import android.content.Context
import app.logging.TaskExecutor

/**
 * The app's context values for Reta messages, such as whether the user's zip code is known.
 * Values are kept in memory and set by the app as it learns them.
 */
class ContextLogger(private val context: Context?, private val logger: TaskExecutor?) : LoggerConfig {
    private val values = LinkedHashMap<String, String>()

    @Synchronized
    override fun contextValues(): Map<String, String> = LinkedHashMap(values)

    @Synchronized
    fun setContext(key: String, value: String?) {
        if (value == null) {
            values.remove(key)
        } else {
            values[key] = value
        }
        logger?.trace("context $key = $value")
    }

    /** "true" when a zip code is known for the user, "false" when not. */
    fun setZipCodeContext(value: String?) {
        setContext(ZIP_CODE, value)
    }

    companion object {
        const val ZIP_CODE = "zip_code_available"
    }
}
