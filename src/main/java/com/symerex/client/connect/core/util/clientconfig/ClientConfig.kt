package com.symerex.client.connect.core.util.clientconfig

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.symerex.client.connect.core.sequencer.tasks.SequenceCallback
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

/**
 * Class that contains the client config. It can load from a local source or construct a remote request for a network load.
 * To retrieve values, call a getter and give it a key. If an entry for this key does not exist, it will crash the application.
 */
abstract class ClientConfig
{
    interface InitCallback
    {
        fun onCompleted()
        fun onError(throwable: Throwable)
    }

    protected val gson: Gson by lazy { Gson() }
    var values = mutableMapOf<String, Any>()

    /**
     * Load from local json files.
     */
    abstract fun loadLocal(context: Context?)

    /**
     * Initialize from local or remote resource.
     */
    abstract fun initialize(context: Context, callback: SequenceCallback?)

    // An empty map counts as not initialized, so a config whose files and response hold no keys
    // makes every getter throw.
    fun checkInitialized()
    {
        if (!values.isNotEmpty())
            throw IllegalStateException("ClientConfig initialize must finish before trying to get a key!")
    }

    /** Loads the bundled config when none is loaded yet, so that values can be read. */
    fun ensureLoaded()
    {
        if (values.isEmpty())
            loadLocal(com.symerex.client.connect.core.AppManager.context)
    }

    /** True when the switch is on; false when it is off, absent or not a switch. */
    fun isEnabled(key: String?): Boolean = values[key] as? Boolean ?: false

    fun getBoolean(key: String?): Boolean
    {
        checkInitialized()
        // The cast throws when the key is absent or its value has another type, as the class
        // comment warns. Every typed getter below works the same way.
        return values[key] as Boolean
    }

    /** A whole number of the configuration, of any numeric type; throws when it is absent. */
    fun getLong(key: String?): Long
    {
        checkInitialized()
        return (values[key] as Number).toLong()
    }

    fun getInt(key: String?): Int
    {
        checkInitialized()
        return values[key] as Int
    }

    fun getJSONArray(key: String?): JSONArray
    {
        checkInitialized()
        return values[key] as JSONArray
    }

    fun getJSONObject(key: String?): JSONObject
    {
        checkInitialized()
        return values[key] as JSONObject
    }

    /**
     * Gets the value deserialized by GSON into the given class.
     * @param clazz The type that the value must be. This is the most base type that the GSON deserializer will deserialize into.
     * It is better to give the most base type (if that is possible) and the consumer can cast the result if necessary.
     */
    fun getValueAs(clazz: Class<*>?, key: String?): Any
    {
        val type = TypeToken.get(clazz).type
        return getParsed(key, type)
    }

    /** The value under [key] read into [clazz], the same as [getValueAs]. */
    fun getConfig(clazz: Class<*>?, key: String?): Any = getValueAs(clazz, key)

    // The value must be stored as a JSON string. It is parsed again on every call, and nothing is
    // cached.
    fun <T> getParsed(key: String?, type: Type): T
    {
        checkInitialized()
        val json = getString(key)

        return gson.fromJson(json, type)
    }

    fun getString(key: String?): String
    {
        checkInitialized()
        return values[key] as String
    }

    /** A numeric setting (the same as [getInt]), as the alert poller reads its periods. */
    fun getSetting(key: String?): Int = getInt(key)

    /** A JSON object setting (the same as [getJSONObject]). */
    fun getJson(key: String?): JSONObject = getJSONObject(key)

    /** The JSON array setting under key (the same as [getJSONArray]). */
    fun getJsonArray(key: String?): JSONArray = getJSONArray(key)

    /** The text setting under key; null when it is absent or not text. */
    fun getValue(key: String?): String?
    {
        checkInitialized()
        return values[key] as? String
    }

    /**
     * The override the configuration sets for one content id ("restricted" where the content may
     * not be played here), from its "content_overrides" object; null when there is none.
     */
    fun getOverride(contentId: String?): String?
    {
        val overrides = values["content_overrides"] as? JSONObject ?: return null
        return if (contentId != null && overrides.has(contentId)) overrides.optString(contentId) else null
    }
}
