package app.util

import android.util.JsonReader
import java.io.IOException

/**
 * Reads stored crash reports back from their JSON form.
 */
object ReportJsonTransform {

    /** Reads one value of a report from [JsonReader]. */
    fun interface ObjectParser<T> {
        @Throws(IOException::class)
        fun parse(reader: JsonReader): T
    }

    /** Reads a JSON array whose items [parser] reads. */
    @JvmStatic
    @Throws(IOException::class)
    fun <T> parseArray(reader: JsonReader, parser: ObjectParser<T>): List<T> {
        val items = ArrayList<T>()
        reader.beginArray()
        while (reader.hasNext()) {
            items.add(parser.parse(reader))
        }
        reader.endArray()
        return items
    }
}
