package app.media.url

/**
 * The player a media session holds (its listeners, blackout slate overlayView, blackoutSuppressed;
 * b_2 kind 11 takes the slate off it again): [app.base.BasePlayer].
 */
typealias BasePlayerHolder = app.base.BasePlayer
