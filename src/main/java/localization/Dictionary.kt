package localization

import android.content.Context
import android.content.res.Resources
import java.util.concurrent.ConcurrentHashMap

/**
 * The texts shown to the user. A text comes from the entries loaded from the server when one is
 * there for its key, else from the app's string resource of the same name; a key known to neither
 * gives "".
 */
open class Dictionary(private val context: Context) {

    private val entries = ConcurrentHashMap<String, String>()

    /** Adds or replaces server-provided texts, by key. */
    fun putAll(values: Map<String, String?>) {
        for ((key, value) in values) {
            if (value == null) entries.remove(key) else entries[key] = value
        }
    }

    fun put(key: String, value: String) {
        entries[key] = value
    }

    /** The text stored under [key] (see [getString]). */
    fun getStringForKey(key: String?): String = getString(key)

    fun getString(key: String?): String {
        if (key.isNullOrEmpty()) return ""
        entries[key]?.let { return it }
        val resId = context.resources.getIdentifier(key, "string", context.packageName)
        return if (resId != 0) context.getString(resId) else ""
    }

    fun getString(resId: Int): String {
        val key = try {
            context.resources.getResourceEntryName(resId)
        } catch (e: Resources.NotFoundException) {
            null
        }
        if (key != null) {
            entries[key]?.let { return it }
        }
        return context.getString(resId)
    }

    fun getString(resId: Int, vararg args: Any?): String = String.format(getString(resId), *args)

    /** The text with its placeholders ("{SECTION_TITLE}"...) replaced, as [getStringReplaced]. */
    fun getString(resId: Int, replacements: Map<String, Any?>): String = getStringReplaced(resId, replacements)

    fun get(resId: Int): String = getString(resId)

    /** The text with its placeholders replaced, as [getStringReplaced]. */
    fun get(resId: Int, replacements: Map<String, Any?>): String = getStringReplaced(resId, replacements)

    fun getLocalizedString(key: String?): String = getString(key)

    fun getLocalizedString(resId: Int): String = getString(resId)

    /** The text under [key] (for example a tile label), "" when there is none. */
    fun getLabel(key: String?): String = getString(key)

    fun getFormattedString(resId: Int, vararg args: Any?): String = getString(resId, *args)

    /** The string with its format arguments filled in, like [getFormattedString]. */
    fun format(resId: Int, vararg args: Any?): String = getString(resId, *args)

    /** The text with its placeholders replaced, as [getStringReplaced]. */
    fun format(resId: Int, replacements: Map<String, Any?>): String = getStringReplaced(resId, replacements)

    /** The text with its placeholders replaced, as [getStringReplaced]. */
    fun getFormattedString(resId: Int, replacements: Map<String, Any?>): String = getStringReplaced(resId, replacements)

    /** The text with its placeholders replaced, as [getStringReplaced]. */
    fun getFormatted(resId: Int, replacements: Map<String, Any?>): String = getStringReplaced(resId, replacements)

    /**
     * The text with each placeholder (a key of the map, e.g. "{NETWORK_NAME}") replaced by its
     * value; a null value replaces it with "".
     */
    fun getStringReplaced(resId: Int, replacements: Map<String, Any?>): String {
        var text = getString(resId)
        for ((placeholder, value) in replacements) {
            text = text.replace(placeholder, value?.toString() ?: "")
        }
        return text
    }

    fun getStringWithReplacements(resId: Int, replacements: Map<String, Any?>): String =
        getStringReplaced(resId, replacements)
}
