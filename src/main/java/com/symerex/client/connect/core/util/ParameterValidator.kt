package com.symerex.client.connect.core.util

/**
 * Checks query parameters taken from a URL or deeplink before they are sent to a server.
 */
object ParameterValidator {

    private val NAME = Regex("^[A-Za-z0-9_.\\-]+$")

    /**
     * @throws IllegalArgumentException when a name is empty or holds characters other than
     * letters, digits, '_', '.' or '-', or when a value holds a line break.
     */
    @JvmStatic
    fun validate(params: Map<String, String?>) {
        for ((name, value) in params) {
            require(NAME.matches(name)) { "Invalid parameter name: '$name'" }
            require(value == null || (!value.contains('\n') && !value.contains('\r'))) {
                "Invalid value of parameter '$name'"
            }
        }
    }
}
