package sources

import app.tiles2.TemplateTileList
import rx.Observable

/**
 * The sections (rows) of a TV module page: home, featured, a network or a service page. Each
 * section is emitted once, in page order; the stream completes when the page is fully loaded.
 */
interface SectionSource {
    fun observeSections(): Observable<TemplateTileList>

    /** The page's name, as logged (for example "Network Page"). */
    fun pageName(): String

    /** The title shown above the page's rows. */
    fun title(): String
}
