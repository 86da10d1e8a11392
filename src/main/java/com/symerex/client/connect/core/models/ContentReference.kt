package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import filters.EpisodeFilter

/**
 * Base class for content references
 *
 * @param <T> the concrete type of this content reference
 */
open class ContentReference<T : ContentReference<T>>(
    /**
     * The content id
     */
    val refId: String,
    /**
     * Ref type, for example vod, shared_ref or series
     */
    val refType: String,
    /**
     * The shared_id of this content
     */
    val sharedId: String,
    /**
     * Whether this content is shared
     */
    val isShared: Boolean
) {
    /**
     * Configuration value for this content
     */
    var configValue: String? = null
        /**
         * Overwritten on every applyConfiguration call, even when that configuration is not
         * applied.
         */
        private set

    /**
     * The ContentData this reference was created from, if any
     */
    var content: ContentData? = null
        private set

    /**
     * Returns whether the configuration has been applied
     */
    var isConfigApplied: Boolean = false
        private set

    /**
     * References built from ContentData are always marked not shared, whatever the content holds.
     */
    constructor(content: ContentData) : this(
        content.id,
        content.refType,
        content.sharedId,
        false
    ) {
        // Only this constructor sets content; the primary constructor leaves it null.
        this.content = content
    }

    /**
     * Apply the provided configuration to this content; once applied it stays applied
     */
    fun applyConfiguration(
        configuration: EpisodeFilter
    ) {
        // Throws ClassCastException if the filter value is neither null nor a String.
        this.configValue = configuration.value as String?
        if (configuration.applied) {
            // Never reset to false, so a later unapplied configuration does not clear it.
            this.isConfigApplied = true
        }
    }

}
