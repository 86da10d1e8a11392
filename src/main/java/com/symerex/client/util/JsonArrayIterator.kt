/*
 * Iterates a JSONArray's elements in index order, returning each as an untyped value.
 */
package com.symerex.client.util

import org.json.JSONArray

class JsonArrayIterator(private val array: JSONArray) : Iterator<Any> {
    private var index = 0

    override fun hasNext(): Boolean = index < array.length()

    override fun next(): Any = array.get(index++)
}
