package presenters

/**
 * An empty row placed after the last row of a details page, so the last real row can scroll up
 * into view.
 */
class SpacerItem
