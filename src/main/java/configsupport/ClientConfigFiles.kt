package configsupport

import android.content.Context
import com.symerex.client.connect.core.log.Logger2
import java.io.FileNotFoundException
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * The client config files: the ones bundled in the app's assets, and the last config received
 * from the server, saved in preferences.
 */
object ClientConfigFiles {
    const val TAG = "ClientConfigFiles"

    /** Where the config received from the server is saved (see the client config load chain). */
    const val SAVED_PREFS = "saved_client_config"
    const val SAVED_KEY = "client_config_raw_json"

    /**
     * The bundled file as JSON: from the app's assets, or else from its raw resources (under the
     * file name without ".json"); an empty object when the app has no such file.
     */
    @JvmStatic
    fun readJson(context: Context?, fileName: String): JSONObject {
        if (context == null) return JSONObject()
        return try {
            val text = openBundled(context, fileName).bufferedReader().use { it.readText() }
            JSONObject(text)
        } catch (e: FileNotFoundException) {
            Logger2.getInstance().warn(TAG, "no bundled $fileName")
            JSONObject()
        } catch (e: IOException) {
            Logger2.getInstance().error(TAG, "cannot read $fileName: {}", e.toString())
            JSONObject()
        } catch (e: JSONException) {
            Logger2.getInstance().error(TAG, "bad JSON in $fileName: {}", e.toString())
            JSONObject()
        }
    }

    private fun openBundled(context: Context, fileName: String): java.io.InputStream {
        try {
            return context.assets.open(fileName)
        } catch (e: IOException) {
            val rawId = context.resources.getIdentifier(fileName.removeSuffix(".json"), "raw", context.packageName)
            if (rawId == 0) throw FileNotFoundException(fileName)
            return context.resources.openRawResource(rawId)
        }
    }

    /** The last config received from the server, or null when none was saved. */
    @JvmStatic
    fun loadCached(context: Context?): JSONObject? {
        val raw = context?.getSharedPreferences(SAVED_PREFS, Context.MODE_PRIVATE)?.getString(SAVED_KEY, null)
            ?: return null
        return try {
            JSONObject(raw)
        } catch (e: JSONException) {
            Logger2.getInstance().error(TAG, "bad saved client config: {}", e.toString())
            null
        }
    }
}
