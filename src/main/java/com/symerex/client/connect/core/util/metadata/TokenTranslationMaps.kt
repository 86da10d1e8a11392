package com.symerex.client.connect.core.util.metadata

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.epg.ProgramRecord

/**
 * The metadata tokens that screens fill their text templates with, by token name: for content
 * (see [MetadataTokenResolver]) and for guide programs.
 */
object TokenTranslationMaps {

    /** Makes the text of one token from its input. */
    interface TokenTranslator<I, O> {
        fun call(input: I): O
    }

    @JvmField
    val contentTokens: Map<String, TokenTranslator<Any?, Any?>> = mapOf(
        "genre" to MetadataTokenResolver(0),
        "recording_expiration_time" to MetadataTokenResolver(1),
        "episode_title" to MetadataTokenResolver(2),
        "duration" to MetadataTokenResolver(3),
        "channel_name" to MetadataTokenResolver(4),
        "season_and_episode" to MetadataTokenResolver(5),
        "original_air_date" to MetadataTokenResolver(6),
        "season" to MetadataTokenResolver(7)
    )

    @JvmField
    val programTokens: Map<String, TokenTranslator<Any?, String?>> = mapOf(
        "title" to object : TokenTranslator<Any?, String?> {
            override fun call(input: Any?): String? = (input as ProgramRecord).program.name
        }
    )

    /** The text of the token for the content; null for an unknown token or no value. */
    @JvmStatic
    fun translate(data: ContentData, token: String): String? = contentTokens[token]?.call(data)?.toString()

    /** The string resource with {SEASON} and {EPISODE} filled in from the content; empty when it has neither. */
    @JvmStatic
    fun formatWithContent(resId: Int, data: ContentData): String =
        if (ContentDataUtils.getSeasonNumber(data).isNullOrEmpty() && ContentDataUtils.getEpisodeNumber(data).isNullOrEmpty()) ""
        else AppManager.context.getString(resId)
            .replace("{SEASON}", ContentDataUtils.getSeasonNumber(data) ?: "")
            .replace("{EPISODE}", ContentDataUtils.getEpisodeNumber(data) ?: "")
}
