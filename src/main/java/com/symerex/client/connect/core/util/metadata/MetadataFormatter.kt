package com.symerex.client.connect.core.util.metadata

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Fills a template's {token}s from a content. The tokens are those of
 * [TokenTranslationMaps.contentTokens], plus {title} and {parental_guidance_rating} (the content's
 * rating); a token without a value becomes empty.
 */
object MetadataFormatter {

    private val TOKEN = Regex("\\{([a-z_]+)\\}")

    @JvmStatic
    fun format(content: ContentData, template: String): String =
        TOKEN.replace(template) { match -> valueOf(content, match.groupValues[1]) ?: "" }

    private fun valueOf(content: ContentData, token: String): String? = when (token) {
        "title" -> content.getTitle()
        "parental_guidance_rating" -> content.rating
        else -> TokenTranslationMaps.translate(content, token)
    }
}
