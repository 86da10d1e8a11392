package movie

import com.symerex.client.connect.core.datasources.ContentData

/** The movie a details screen shows, kept so that what relates to it can be loaded. */
class MovieInfoHolder(@JvmField val movie: Movie) {

    /** One movie: the content that describes it. */
    class Movie(@JvmField val content: ContentData?)
}
