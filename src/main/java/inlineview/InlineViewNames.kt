package inlineview

/**
 * The inline preview of the guide under the names the guide views use for it: the controller of
 * the overlay card, the listener told when the card shows or hides, and the card itself.
 */
typealias InlineController = app.content.PreviewController

typealias ProgramCellListener = app.content.OverlayListener

typealias ProgramSelection = app.content.GuideOverlay
