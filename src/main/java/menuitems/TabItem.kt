package menuitems

/**
 * A tab of the menu's tab bar: its position, title and icon.
 */
data class TabItem(
    val position: Int,
    val title: String,
    val iconUrl: String? = null,
)
