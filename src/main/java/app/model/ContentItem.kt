package app.model

/**
 * Marks a model that stands for one piece of content on a details page.
 */
interface ContentItem
