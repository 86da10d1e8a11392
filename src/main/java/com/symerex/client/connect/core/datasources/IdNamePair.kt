package com.symerex.client.connect.core.datasources

/**
 * Holds an integer id and its name.
 */
class IdNamePair(val id: Int, val name: String?)
