/*
 * Converts JSON lists of image, metadata, offer and media records to and from Kotlin lists through
 * Moshi adapters built once per instance, plus CSV helpers that delegate to StringUtils. The parse
 * methods share fromJsonList, which short-circuits null and "[]" input and maps I/O and syntax
 * errors to an empty list, while toJsonList writes a list back out.
 */
package json

import buffer.JsonBuffer
import com.symerex.client.rest.data.ExtendedMetaData
import com.symerex.client.rest.data.ImageData
import com.symerex.client.rest.data.MediaData
import com.symerex.client.rest.data.OfferInfo
import com.symerex.client.util.StringUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import types.TypeFactory.ParameterizedTypeImpl
import java.io.IOException
import java.lang.reflect.Type

class MetaDataJsonAdapters {

    val imageListAdapter: JsonAdapter<List<ImageData>>
    val metaListAdapter: JsonAdapter<List<ExtendedMetaData>>
    val offerListAdapter: JsonAdapter<List<OfferInfo>>
    val mediaListAdapter: JsonAdapter<List<MediaData>>

    /**
     * Each adapter comes from its own fresh Moshi instance and targets List of the record type
     * through ParameterizedTypeImpl with no owner type.
     */
    init {
        imageListAdapter = Moshi.Builder().build().adapter<List<ImageData>>(
            ParameterizedTypeImpl(null, List::class.java, arrayOf<Type>(ImageData::class.java))
        )
        metaListAdapter = Moshi.Builder().build().adapter<List<ExtendedMetaData>>(
            ParameterizedTypeImpl(null, List::class.java, arrayOf<Type>(ExtendedMetaData::class.java))
        )
        offerListAdapter = Moshi.Builder().build().adapter<List<OfferInfo>>(
            ParameterizedTypeImpl(null, List::class.java, arrayOf<Type>(OfferInfo::class.java))
        )
        mediaListAdapter = Moshi.Builder().build().adapter<List<MediaData>>(
            ParameterizedTypeImpl(null, List::class.java, arrayOf<Type>(MediaData::class.java))
        )
    }

    fun parseExtendedMetaData(text: String?): List<ExtendedMetaData>? {
        return fromJsonList(metaListAdapter, text)
    }

    fun parseImages(text: String?): List<ImageData>? {
        return fromJsonList(imageListAdapter, text)
    }

    fun parseOffers(text: String?): List<OfferInfo>? {
        return fromJsonList(offerListAdapter, text)
    }

    companion object {

        @JvmStatic
        fun <T> fromJsonList(adapter: JsonAdapter<*>, text: String?): List<T>? {
            // Only the exact text "[]" is matched here; " [] " still goes through the parser and
            // also ends as an empty list.
            if (text == null || text == "[]") {
                return emptyList()
            }

            return try {
                val buffer = JsonBuffer()
                buffer.writeString(text)
                val jsonReader = JsonReader.of(buffer)
                val list = adapter.fromJson(jsonReader)
                if (!jsonReader.isLenient && jsonReader.peek() != JsonReader.Token.END_DOCUMENT) {
                    throw JsonDataException("JSON document was not fully consumed.")
                }
                @Suppress("UNCHECKED_CAST")
                list as List<T>?
            } catch (e: IOException) {
                emptyList()
            }
        }

        @JvmStatic
        fun toCsv(list: List<*>?): String {
            return StringUtils.listToCSV(list)
        }

        @JvmStatic
        fun csvToList2(csv: String?): List<String> {
            return StringUtils.csvToList(csv)
        }

        @JvmStatic
        fun <T> toJsonList(adapter: JsonAdapter<List<T>>, list: List<T>?): String {
            val text: String
            if (list == null) {
                text = ""
            } else {
                val buffer = JsonBuffer()
                try {
                    adapter.toJson(JsonWriter.of(buffer), list)
                } catch (e: IOException) {
                    throw AssertionError(e)
                }
                text = buffer.readString()
            }
            return text
        }
    }
}
