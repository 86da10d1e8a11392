package mediaurl

/** The registry of media URL templates by media class: [app.media.url.MediaUrlResolver]. */
typealias MediaSourceRegistry = app.media.url.MediaUrlResolver
