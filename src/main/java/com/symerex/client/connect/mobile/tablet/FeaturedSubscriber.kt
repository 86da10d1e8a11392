package com.symerex.client.connect.mobile.tablet

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.functions.Consumer

/** Hands the featured items found by a search to [fragment], which shows them. */
class FeaturedSubscriber(private val fragment: FeaturedFragment) : Consumer<List<ContentData>> {
    override fun accept(items: List<ContentData>) {
        fragment.showContent(items)
    }
}
