package templates

/**
 * Card templates of the featured rows, by index. Index 0 is the default landscape card and index 2
 * the poster card (a landscape row switches to it when its content has a poster image).
 */
object TemplateIds {
    @JvmField
    val IDS = listOf("landscape", "landscape_brief", "poster", "poster_horizontal", "landscape_grid", "poster_grid")

    /** The index of [templateId]; an unknown or null id gives 0, the default landscape template. */
    @JvmStatic
    fun indexOf(templateId: String?): Int {
        val index = IDS.indexOf(templateId)
        return if (index < 0) 0 else index
    }
}
