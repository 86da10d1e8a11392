package com.symerex.client.rest

import org.json.JSONObject
import java.util.regex.PatternSyntaxException

/**
 * Matches a JSON response body against a list of patterns. A pattern matches when every one of
 * its keys is in the body with a matching value: a string value is a regular expression the
 * body's value (as text) must match whole, any other value must be equal. A pattern with a bad
 * expression is logged and skipped.
 */
class ResponseBodyMatcher(private val patterns: List<JSONObject>, private val logger: Logger) {

    interface Logger {
        fun e(tag: String, message: String)
    }

    /** The first pattern that matches [body], or null. */
    fun match(body: JSONObject): JSONObject? = patterns.firstOrNull { matches(it, body) }

    private fun matches(pattern: JSONObject, body: JSONObject): Boolean {
        val keys = pattern.keys()
        if (!keys.hasNext()) {
            return false
        }
        for (key in keys) {
            if (!body.has(key)) {
                return false
            }
            val expected = pattern.get(key)
            val actual = body.get(key)
            val ok = if (expected is String) {
                try {
                    Regex(expected).matches(actual.toString())
                } catch (e: PatternSyntaxException) {
                    logger.e(TAG, "bad pattern for $key: ${e.message}")
                    return false
                }
            } else {
                expected == actual
            }
            if (!ok) {
                return false
            }
        }
        return true
    }

    companion object {
        private const val TAG = "ResponseBodyMatcher"
    }
}
