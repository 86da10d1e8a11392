/*
 * Serializable list of Message values, empty when the field is absent.
 */
package com.torvatro.kmm.reta.api

import kotlinx.serialization.Serializable

@Serializable
data class Messages(
    val messages: List<Message> = listOf()
)
