package feed

import com.symerex.client.connect.core.models.ContentPage

/** A page of a feed ([page]) with the [loader] that loaded it, which loads the pages after it. */
class FeedPageResult(@JvmField val loader: FeedLoader, @JvmField val page: ContentPage)
