package com.symerex.client.connect.tv.recordings

import android.os.Bundle
import androidx.appcompat.widget.h_2
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.browse.BrowseBaseFragment
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.RecordingRequestType
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.tv.TvNavigator

/**
 * A TV browse page of the user's recordings of one kind (movies or series), newest first, from
 * the recently-recorded source. A click opens the recording's details screen, or, with
 * [useDetailsNavigation] off (the "See More" of a home row), shows the inline info module.
 */
abstract class BrowseRecordingsBaseFragment : BrowseBaseFragment() {

    @JvmField
    var useDetailsNavigation: Boolean = true

    /** Which recordings the page lists. */
    abstract fun requestType(): RecordingRequestType

    override fun createRequest(): h_2 =
        h_2(5, ContentDataSourceFactory.create(ContentDataSource.Type.RECENTLY_RECORDED), requestType())

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType = ContentInfo.ReferrerCategoryType.IN_APP

    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        val host = navigator
        if (useDetailsNavigation && item is ContentData && host is TvNavigator) {
            host.openDetails(item, Bundle())
        } else {
            super.onItemClicked(itemViewHolder, item, rowViewHolder, row)
        }
    }
}
