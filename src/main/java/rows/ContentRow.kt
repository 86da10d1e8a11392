package rows

/**
 * A row of content items: [title] and [subtitle] head it, [sourceId] names the source the items
 * came from and [layout] how the row is drawn (empty for the default).
 */
class ContentRow(
    title: String,
    @JvmField val subtitle: String,
    @JvmField val sourceId: String,
    @JvmField val items: List<*>,
    @JvmField val layout: String
) : Row(title)
