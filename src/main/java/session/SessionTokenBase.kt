package session

/**
 * Told how the visual seek model of one media session loads: initialised (from the server or the
 * local cache, with the number of thumbnails), images downloaded, a download pass done, or failed.
 */
abstract class SessionTokenBase {

    abstract fun onInitialized(id: SessionResponse, contents: Int, fromDB: Boolean)

    abstract fun onImagesDownloaded()

    abstract fun onPassDownloaded(percent: Float)

    abstract fun onError(id: String)
}
