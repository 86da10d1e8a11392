/*
 * Keeps per-profile data in one private SharedPreferences file, as a single JSON string under
 * KEY_LOCAL_PROFILE_DATA. The file is opened lazily: [preferences] calls [ensureInitialized] on
 * each access. Reads decode the whole list and pick one entry by profile id. Saves read the list,
 * replace that profile's entry and write the whole list back. [LocalProfilesAdapter] maps the list
 * to and from JSON, and callers share the one instance from [getInstance].
 */
package com.symerex.client.connect.core.util

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.profile.LocalProfileData
import com.symerex.client.connect.core.profile.LocalProfiles
import java.io.IOException

/**
 * The device's own store of per-profile data ("local_profile_data", JSON of [LocalProfiles]),
 * such as the channel each profile watched last.
 */
class SharedPrefs private constructor() {

    private var prefs: SharedPreferences? = null

    /** Opens the store on the app's context; further calls do nothing. */
    @Synchronized
    fun ensureInitialized() {
        if (prefs == null) {
            prefs = AppManager.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }
    }

    val preferences: SharedPreferences
        get() {
            ensureInitialized()
            // Not null here, because [ensureInitialized] has just set it.
            return prefs!!
        }

    /** The data kept for the profile; null when the device keeps none or it cannot be read. */
    fun getLocalProfile(profileId: String): LocalProfileData? {
        val json = preferences.getString(KEY_LOCAL_PROFILE_DATA, null) ?: return null
        // An IOException while decoding is treated the same as no stored data.
        val profiles = try {
            localProfilesAdapter.fromJson(json)
        } catch (e: IOException) {
            null
        }
        // Returns the first entry with a matching id; [saveLocalProfile] keeps at most one per id.
        return profiles?.local_profiles?.firstOrNull { it.profile_id == profileId }
    }

    /** Keeps the data of one profile, replacing what was kept for it. */
    fun saveLocalProfile(data: LocalProfileData) {
        val json = preferences.getString(KEY_LOCAL_PROFILE_DATA, null)
        // When nothing is stored or it cannot be decoded, the save starts from a new
        // LocalProfiles(), and the stored text is replaced.
        val current = try {
            json?.let { localProfilesAdapter.fromJson(it) }
        } catch (e: IOException) {
            null
        } ?: LocalProfiles()
        // Dropping the old entry and then appending moves the saved profile to the end. Stored [A,
        // B], saving A', gives [B, A'].
        val updated = current.local_profiles.filter { it.profile_id != data.profile_id } + data
        // apply() commits to memory at once and writes to disk in the background.
        preferences.edit().putString(KEY_LOCAL_PROFILE_DATA, localProfilesAdapter.toJson(LocalProfiles(updated))).apply()
    }

    /** Reads and writes [LocalProfiles] as {"local_profiles":[{"profile_id":..,"previous_channel_id":..}]}. */
    class LocalProfilesAdapter : JsonAdapter<LocalProfiles>() {

        @Throws(IOException::class)
        override fun fromJson(reader: JsonReader): LocalProfiles? {
            // A JSON null decodes to null rather than to an empty list.
            if (reader.peek() == JsonReader.Token.NULL) {
                return reader.nextNull()
            }
            val list = ArrayList<LocalProfileData>()
            reader.beginObject()
            while (reader.hasNext()) {
                // Other top-level names are skipped, so unknown fields do not fail the read.
                if (reader.nextName() == "local_profiles") {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        list.add(readProfile(reader))
                    }
                    reader.endArray()
                } else {
                    reader.skipValue()
                }
            }
            reader.endObject()
            return LocalProfiles(list)
        }

        private fun readProfile(reader: JsonReader): LocalProfileData {
            // A field absent from an entry is read as an empty string.
            var profileId = ""
            var previousChannelId = ""
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "profile_id" -> profileId = reader.nextString()
                    "previous_channel_id" -> previousChannelId = reader.nextString()
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            return LocalProfileData(profileId, previousChannelId)
        }

        @Throws(IOException::class)
        override fun toJson(writer: JsonWriter, value: LocalProfiles?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.beginObject().name("local_profiles").beginArray()
            for (profile in value.local_profiles) {
                writer.beginObject()
                    .name("profile_id").value(profile.profile_id)
                    .name("previous_channel_id").value(profile.previous_channel_id)
                    .endObject()
            }
            writer.endArray().endObject()
        }
    }

    companion object {
        const val PREFS_NAME = "shared_prefs"
        const val KEY_LOCAL_PROFILE_DATA = "local_profile_data"

        @JvmField
        val localProfilesAdapter: JsonAdapter<LocalProfiles> = LocalProfilesAdapter()

        /**
         * Created eagerly with the companion object; the store itself is opened later, on first
         * use.
         */
        private val instance = SharedPrefs()

        @JvmStatic
        fun getInstance(): SharedPrefs = instance
    }
}
