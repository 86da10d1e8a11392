/*
 * Filter option identified by a dictionary key, mapped by Gson, with an optional search value.
 */
package filter

import com.google.gson.annotations.SerializedName

data class Filter(
    @SerializedName("dictionary_key") val dictionaryKey: String,
    @SerializedName("search_value") val searchValue: String = ""
)
