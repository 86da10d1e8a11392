package operators

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.assets.AssetLoader
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.operator.data.OperatorAuthConfig
import com.symerex.client.connect.core.operator.data.OperatorHostConfig

/**
 * The operator (service provider) the app works for. A device set up for one operator carries its
 * files (operator.json, host and auth configs, client config) in the operator assets; the operator
 * is then fixed. Otherwise the user picks one, and the choice is kept in preferences.
 */
class OperatorManager(val context: Context) {

    /** One operator: its id, display name and the DNS name of its data servers. */
    data class Operator(
        val operatorId: String? = null,
        val operatorName: String? = null,
        val dataDns: String? = null,
    )

    /** The operator's files. */
    class OperatorAssets(val loader: AssetLoader) {
        /** The file's text, or null when the operator has no such file. */
        fun readText(fileName: String): String? = loader.loadFileAsString(fileName)
    }

    class Storage(val assets: OperatorAssets)

    private val gson = Gson()
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    val storage = Storage(OperatorAssets(AssetLoader(context)))

    /** The operator's files. */
    val assets: OperatorAssets
        get() = storage.assets

    /** True when the operator supplies its own Reta settings (reta_config.json). */
    fun hasRetaConfig(): Boolean = storage.assets.readText("reta_config.json") != null

    private val fixedOperator: Operator? by lazy { readJson("operator.json", Operator::class.java) }

    /** The fixed operator, or else the one the user picked, or null. */
    var selectedOperator: Operator?
        get() = fixedOperator ?: prefs.getString(KEY_SELECTED, null)?.let { parse(it, Operator::class.java) }
        set(value) {
            prefs.edit().putString(KEY_SELECTED, value?.let { gson.toJson(it) }).apply()
        }

    val currentOperator: Operator?
        get() = selectedOperator

    /** The operators the user can pick from: the client config's "operators" list. */
    fun availableOperators(): List<Operator> {
        val list = (AppManager.dependencies as AppComponent).clientConfig().values["operators"] ?: return emptyList()
        return parse(list.toString(), Array<Operator>::class.java)?.toList() ?: emptyList()
    }

    /** True when the device was set up for one operator, so there is nothing to pick. */
    fun isOperatorFixed(): Boolean = fixedOperator != null

    fun authConfig(): OperatorAuthConfig? = readJson("auth_config.json", OperatorAuthConfig::class.java)

    fun hostConfig(): OperatorHostConfig? = readJson("host_config.json", OperatorHostConfig::class.java)

    private fun <T> readJson(fileName: String, type: Class<T>): T? =
        storage.assets.readText(fileName)?.let { parse(it, type) }

    private fun <T> parse(json: String, type: Class<T>): T? = try {
        gson.fromJson(json, type)
    } catch (e: JsonSyntaxException) {
        Logger2.getInstance().error(TAG, "bad operator data: {}", e.toString())
        null
    }

    companion object {
        private const val TAG = "OperatorManager"
        private const val PREFS = "operator"
        private const val KEY_SELECTED = "selected_operator"
    }
}
