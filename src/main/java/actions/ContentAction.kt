package actions

/**
 * A page or row that an action button (or a sub-navigation entry) opens: its title, the URL of
 * the query that fills it, the layout of its items and the ref types it searches.
 */
data class ContentAction(
    @JvmField val title: String,
    @JvmField val url: String,
    @JvmField val layout: String,
    @JvmField val refTypes: String
) : java.io.Serializable
