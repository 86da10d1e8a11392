package com.symerex.client.connect.core.util

/**
 * Query parameters of an aggregator request. A value put again under the same name replaces the
 * earlier one.
 */
class QueryParams {
    @JvmField
    val map = HashMap<String, String>()

    /** Sets [name] to the values, sorted and separated by commas. */
    fun put(name: String, values: Collection<String>): QueryParams =
        put(name, com.symerex.client.util.StringUtils.listToSortedCSV(values))

    fun put(name: String, value: String): QueryParams {
        map[name] = value
        return this
    }

    /** A copy of the parameters, for the request. */
    fun build(): Map<String, String> = HashMap(map)

    /** Same as [build]. */
    fun toMap(): Map<String, String> = build()

    override fun toString() = map.toString()
}
