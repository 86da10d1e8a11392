/*
 * Shows the content items from the profile manager's unmatchedContents as a five-column grid of
 * image cards, and publishes each clicked item on a subject shared by all instances. onCreate
 * subscribes to the profile manager's refreshSubject, installs a custom grid presenter and then
 * loads once; each later refresh shows loading and loads again. A load either fills the grid or
 * shows an error alert with a retry action, and afterwards hides loading on the playback host.
 * onDestroy releases the refresh subscription. menuNavigator and tvController are aliases that
 * read and write the menuListener and playbackHost fields.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.os.Bundle
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import alert.ErrorAlert
import app.tv.cards.CardConfigBuilder
import cards.ImageCardPresenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.device.ActionRouter
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.profile.ProfileManager2
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import reactive.SearchScheduler
import rx.subjects.PublishSubject

/**
 * Fragment for the profile image selection page.
 */
class ProfileImagesPageFragment : VerticalGridSupportFragment(), OnItemViewClickedListener {
    /**
     * When set, every card click closes the menu through it; it is cast to ChannelItem, so the
     * object assigned must be one.
     */
    var menuListener: MenuNavigator? = null
    /**
     * When set, it is cast to TvController to show loading before a refresh and to hide loading
     * after each load.
     */
    var playbackHost: PlaybackHost? = null
    /**
     * Handle from the refresh subscription made in onCreate; onDestroy unsubscribes it.
     */
    var subscription: SearchScheduler? = null

    /** The navigator of the menu, under the name the retry listener uses ([menuListener]). */
    var menuNavigator: MenuNavigator?
        get() = menuListener
        set(value) {
            // Writes through to menuListener, so both property names always read the same
            // navigator.
            menuListener = value
        }

    /** The playback host, under the name the retry listener uses ([playbackHost]). */
    var tvController: PlaybackHost?
        get() = playbackHost
        set(value) {
            playbackHost = value
        }

    /**
     * The subject lives in the companion, so every instance of the fragment emits into the same
     * stream.
     */
    companion object {
        /**
         * Each click on a ContentData card is pushed here; as a PublishSubject it delivers only to
         * observers subscribed at that moment and replays nothing.
         */
        val contentSelections: PublishSubject<ContentData> = PublishSubject.create()
    }

    /**
     * Can run again after creation, through the refresh subscription, so each call must fully
     * replace what the grid shows.
     */
    fun loadProfileImages() {
        val contents = ProfileManager2.getInstance().unmatchedContents
        if (StringUtils.isNotEmpty(contents)) {
            val cardConfig = CardConfigBuilder(4)
            cardConfig.cardStyle = R.style.ChannelImageCardView
            // This adapter renders each content item as an image card built from the card config
            // above.
            val presenter = ArrayObjectAdapter(ImageCardPresenter(cardConfig))
            // Inserting at index 0 puts the whole list in the order it came from the profile
            // manager.
            presenter.addAll(0, contents)
            // Replaces any adapter from an earlier load, so a refresh shows the new list instead
            // of adding to the old one.
            setAdapter(presenter)
        } else {
            Logger2.getInstance().debug("NET003DEBUG", "ProfileImagesPageFragment showProfileImageFetchingError")
            val errorAlert = ErrorAlert.ErrorAlertBuilder("empty profile images list")
            // The retry listener is built around this fragment.
            errorAlert.setRetryAction(ProfileImagesRetryListener(this))
            errorAlert.show(activity)
            // Logs connectivity with the empty result, so the log shows whether the device was
            // online when the list came back empty.
            Logger2.getInstance().debug(
                "NET003DEBUG", "ProfileImagesPageFragment no profile images, network connected: {}",
                NetworkUtil.isConnected(context)
            )
        }
        // Runs after both branches, so loading shown by a refresh is hidden whether the grid
        // loaded or the error alert appeared.
        if (playbackHost != null) {
            (playbackHost as TvController).hideLoading()
        }
    }

    /**
     * Only ContentData items are published, but any click closes the menu when a navigator is set.
     */
    override fun onItemClicked(
        rowHolder: Presenter.ViewHolder?, item: Any?, itemHolder: RowPresenter.ViewHolder?,
        rowObject: Row?
    ) {
        val row = rowObject as Row?
        if (item is ContentData) {
            contentSelections.onNext(item)
        }
        if (menuListener != null) {
            (menuListener as ChannelItem).closeMenu(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On each refresh emission, whose value is ignored, loading is shown first and the grid is
        // then reloaded.
        subscription = ProfileManager2.getInstance().refreshSubject.subscribe(ActionRouter({ b: Any ->
            if (playbackHost != null) {
                (playbackHost as TvController).showLoading()
            }
            loadProfileImages()
        }, 20))
        val present = ProfileImagesGridPresenter()
        if (present.numberOfColumns != 5) {
            // The grid always gets exactly five columns.
            present.numberOfColumns = 5
        }
        gridPresenter = present
        if (onItemViewClickedListener != null) {
            present.onItemViewClickedListener = onItemViewClickedListener
        }
        // The fragment registers itself on both the fragment and the presenter, so onItemClicked
        // receives every card click.
        onItemViewClickedListener = this
        present.onItemViewClickedListener = this

        // The first load runs directly during creation; later loads come only from the refresh
        // subscription.
        loadProfileImages()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (subscription != null) {
            subscription?.unsubscribe()
        }
    }

    /**
     * Cards get no zoom on focus, and the init block turns shadows off; as an inner class it reads
     * the fragment's resources for the spacing.
     */
    private inner class ProfileImagesGridPresenter : VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false) {
        init {
            shadowEnabled = false
        }

        /**
         * Sets the spacing and the top padding of the avatar grid
         */
        override fun initializeGridViewHolder(gridHolder: VerticalGridPresenter.ViewHolder) {
            super.initializeGridViewHolder(gridHolder)
            val horizontalPadding = resources.getDimensionPixelSize(R.dimen.avatar_grid_padding)
            // Horizontal and vertical spacing come from the same avatar_grid_padding dimension.
            val verticalPadding = resources.getDimensionPixelSize(R.dimen.avatar_grid_padding)
            val topPadding = resources.getDimensionPixelSize(R.dimen.avatar_grid_top_padding)
            val gridView: VerticalGridView = gridHolder.gridView
            gridView.horizontalSpacing = horizontalPadding
            gridView.verticalSpacing = verticalPadding
            // Only the top padding changes; left, right and bottom keep the values the grid view
            // already had.
            gridView.setPadding(gridView.paddingLeft, topPadding, gridView.paddingRight, gridView.paddingBottom)
        }
    }
}
