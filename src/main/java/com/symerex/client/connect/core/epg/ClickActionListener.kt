/*
 * Handles clicks for three kinds of views, chosen by actionType, with owner, data and extra
 * meaning different things in each branch. The heart branch toggles the channel's favorite record
 * for the active profile in the favorites database, logs a FavoriteChannelEvent and sets the row's
 * icon. The record branch opens a RecordDialog for recordable content, and any other type hands
 * the episode's content to the episode adapter's action handler. Each branch casts its three
 * objects to the types it expects, so a listener built with the wrong ones throws
 * ClassCastException on click.
 */
package com.symerex.client.connect.core.epg

import android.app.Activity
import android.view.View
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.favorites.FavoritesDatabase
import com.symerex.client.connect.core.favorites.FavoritesManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.favorite.FavoriteChannelEvent
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.mobile.recordings.RecordDialog
import com.symerex.client.rest.data.FavoriteData
import com.symerex.client.rest.data.FavoriteData_
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import details.EpisodeViewAdapter
import io.objectbox.Property
import io.objectbox.query.QueryBuilder
import listeners.LiveFavoritesListener
import records.RecordClickHandler
import rights.RightsCheck

class ClickActionListener(
    val actionType: Int,
    val owner: Any,
    val data: Any,
    val extra: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {
            CLICK_HEART -> {
                val programsAdapter = owner as EpgProgramsAdapter
                val channelId = data as String
                val rowHolder = extra as EpgProgramsAdapter.EpgRowViewHolder
                // Decides which icon is shown. It becomes false only when a favorite is removed,
                // so the row ends up showing favorite_off after a removal and favorite_on after an
                // add.
                var nonAddedObject = true

                val favoritesManager = programsAdapter.favorites
                val favoritesDb: FavoritesDatabase = favoritesManager.favoritesDb
                val profileManager: ProfileManager = favoritesManager.profileManager

                if (favoritesManager.isFavorite(channelId)) {
                    val profileId: String = profileManager.activeProfileId
                    val data = "Remove Favorite Data: Channel Id: " + channelId + " Profile Id: " + profileId
                    Logger2.getInstance().debug("FavoritesDB", data)
                    // Deletes every stored record that matches both the channel id and the active
                    // profile id, compared case-sensitively, so other profiles' favorites of the
                    // same channel are kept.
                    val builder: QueryBuilder<FavoriteData> = favoritesDb.box.query()
                    val channelIdProperty: Property<FavoriteData> = FavoriteData_.channelId
                    builder.equal(channelIdProperty, channelId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    val profileIdProperty: Property<FavoriteData> = FavoriteData_.profileId
                    builder.equal(profileIdProperty, profileId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    builder.build().remove()

                    Logger2.getInstance().logEvent(FavoriteChannelEvent(channelId, false))

                    val listener: FavoritesManager.Listener? = favoritesManager.listener
                    if (listener != null) {
                        // The listener must be a LiveFavoritesListener; any other Listener
                        // implementation throws here.
                        val liveListener = listener as LiveFavoritesListener
                        // If the favorites-only filter is on and the live module's favorites list
                        // has no items, the filter is switched off and a toast tells the user.
                        if (LiveFilterStore.getInstance()
                                .isFavoritesOnly() && !liveListener.liveModule.favoritesList.hasItems()
                        ) {
                            LiveFilterStore.getInstance().setFavoritesOnlyMode(false)
                            ToastHelper.show(
                                AppManager.context,
                                (AppManager.dependencies as AppComponent).stringProvider()
                                    .getString(R.string.favorites_only_mode_disabled)
                            )
                        }
                    }
                    nonAddedObject = false
                } else {
                    if (!favoritesManager.isFavorite(channelId)) {
                        val favoriteData = FavoriteData(
                            channelId,
                            profileManager.activeProfileId,
                            System.currentTimeMillis()
                        )
                        Logger2.getInstance().debug("FavoritesDB", "Add Favorite Data: $favoriteData")
                        favoritesDb.box.put(favoriteData)
                    }
                    Logger2.getInstance().logEvent(FavoriteChannelEvent(channelId, true))
                }

                if (nonAddedObject) {
                    rowHolder.favoriteIndicator.setImageResource(R.drawable.favorite_on)
                } else {
                    rowHolder.favoriteIndicator.setImageResource(R.drawable.favorite_off)
                }
            }

            CLICK_RECORD -> {
                val recordHandler = owner as RecordClickHandler
                val mockPlayItem = data as ContentData
                val activity = extra as Activity

                // RecordClickHandler.isProcessing is shared by all listeners. While it is set,
                // record clicks do nothing, which keeps a second dialog from opening.
                if (!RecordClickHandler.isProcessing) {
                    RecordClickHandler.isProcessing = true

                    if (!RightsCheck.isRecordable(mockPlayItem)) {
                        // Unrecordable content clears the flag at once, so the next click is
                        // handled. On the recordable path the flag is still set when this method
                        // returns.
                        RecordClickHandler.isProcessing = false
                    } else {
                        val recordDialog = RecordDialog(activity, recordHandler.recordListener)
                        recordDialog.show(mockPlayItem, androidx.media3.exoplayer.z_2(recordHandler, 1))
                    }
                }
            }

            else -> {
                val episodeAdapter = owner as EpisodeViewAdapter
                val info = data as EpisodeInfoModel
                val viewHolder = extra as EpisodeViewAdapter.ViewHolder

                // Builds a Leanback Action with id 2 and passes it with the episode's content.
                // contentData must be non-null, or the !! throws.
                val recentsRow = androidx.leanback.widget.Action(2L)
                episodeAdapter.actionHandler.onAction(recentsRow, info.contentData!!)
                // Clears the selected state of the title and subtitle views after the action is
                // dispatched.
                viewHolder.titleView.isSelected = false
                viewHolder.subtitleView.isSelected = false
            }
        }
    }

    companion object {
        private const val CLICK_HEART = 0
        private const val CLICK_RECORD = 1
    }
}
