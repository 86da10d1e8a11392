package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.ContentMappers
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.ProgramBlockLoader
import com.symerex.client.connect.core.epg.LiveFilterStore as StandbyFilterStore
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.ChannelListMapper
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay.ChannelChangeDirection
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import app.core.AppComponent
import org.json.JSONArray
import prefs.PreferenceUtils
import rx.Scheduler
import rx.Single
import rx.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections

/**
 * Contains the logic of what channel we should tune to.
 */
object ChannelSelector {
    val defaultIndex = 0

    /** The channel of the live session playing now; null when no live channel plays. */
    @JvmStatic
    fun getCurrent(): EpgChannel? =
        app.media.url.AppSettingsHolder.getInstance().getCurrentSession()?.liveContent?.channel

    /**
     * Loads the content data on the io scheduler.
     */
    fun loadContentData(): Single<ContentData> {

        // toSingle fails if the content observable completes with no value or with more than one.
        return AppManager.bootstrap.epgManager.contentObservable.toSingle().subscribeOn(Schedulers.io()).flatMap(ContentMappers(21) as rx.functions.Func1<Any?, Single<ContentData>>)
    }

    /**
     * Depending on whether or not the user has watched content before, this function will find
     * the best channel that was suitable for the user to watch.
     * Criteria for priority: 1) User was watching content before 2) User has rights to channel
     * Out of the list of channels, get first channel that has rights
     */
    val initialChannel: EpgChannel?
        get() {
            // Uses the previous channel only outside lite UX mode and only if it is playable.
            // Otherwise the first playable channel is used, or null if there is none.
            var suitableChannel: EpgChannel? = null
            val previousChannelId = ConnectUtils.getPreviousChannelId()
            if (previousChannelId.isNotEmpty() && (!(AppManager.dependencies as AppComponent).settings.isLiteUXMode())) {
                    Logger2.get().debug("i", "previousChannelID is not empty " + "id {}", previousChannelId)
                    // Try to find a channel that the customer has rights to
                    suitableChannel = AppManager.bootstrap.epgManager.getChannel(previousChannelId)
                    val canWatchChannel = isChannelPlayable(suitableChannel)
                    Logger2.get().debug("i", "channel Playable = {}", canWatchChannel)
                    if (suitableChannel == null || !canWatchChannel) {
                        Logger2.get().debug("i", "getting first channel we have " + "rights for")
                        suitableChannel = findFirstPlayableChannel()
                        Logger2.get().debug("i", "first channel we have " + "rights for: {}", suitableChannel?.channelId)
                    }
                } else {
                    // Try to find a channel that the customer has rights to
                    suitableChannel = findFirstPlayableChannel()
                }

            return suitableChannel
        }

    /**
     * Rights are evaluated at the current time for the given channels, in list order.
     */
    fun queryChannelRights(channels: ArrayList<EpgChannel>): Single<ArrayList<EpgChannel>> {
        val channelIds = ArrayList<String>()
        for (channel in channels) {
            channel.channelId?.let { channelIds.add(it) }
        }

        val epgManager = AppManager.bootstrap.epgManager

        return Single.fromCallable<Any?>(ProgramBlockLoader(epgManager, channelIds, TimeUtil.nowSeconds()))
                .map<ArrayList<EpgChannel>>(ChannelListMapper(channels, 2))
    }

    fun findFirstPlayableChannel(): EpgChannel? {
        var playableChannel: EpgChannel? = null

        val epgChannels = AppManager.bootstrap.epgManager.channelList
        // Iterates over a copy, so changes to the manager's list do not affect the loop.
        val channels = if (StringUtils.isNotEmpty(epgChannels)) Collections.unmodifiableList(ArrayList(epgChannels)) else Collections.emptyList()

        for (channel in channels) {
            if (isChannelPlayable(channel)) {
                playableChannel = channel
                break
            }
        }

        return playableChannel
    }

    // Checks the rights of the next two playable channels of the list; the rest is handed on.
    fun findNextPlayableChannel(checkingTriplet: Int, orderedChannels: List<EpgChannel>, scheduler: Scheduler): Single<EpgChannel?> {
        if (StringUtils.isEmpty(orderedChannels)) {
            return Single.just(null)
        }

        val workingTriplet = ArrayList<EpgChannel>()
        var startIndex = 0
        while (workingTriplet.size < 2 && startIndex < orderedChannels.size) {
            val channel = orderedChannels[startIndex]
            if (isChannelPlayable(channel)) {
                workingTriplet.add(channel)
            }
            ++startIndex
        }
        // This is a view of orderedChannels, not a copy.
        val untestedChannelIndices = if (startIndex < orderedChannels.size)
            orderedChannels.subList(startIndex, orderedChannels.size)
        else
            Collections.emptyList()

        return queryChannelRights(workingTriplet)
                .subscribeOn(scheduler)
                .map(ChannelSelectorMapper(checkingTriplet, untestedChannelIndices, scheduler))
    }

    /**
     * gets channel after initChannel in list or channel that we can currently watch, or null if we weren't able to find any
     *
     * @param initChannel chanel item that we currently watch
     * @return next channelItem we watch or null if we can't navigate channels
     */
    fun getNextChannel(initChannel: EpgChannel?, scheduler: Scheduler, direction: ChannelChangeDirection): Single<EpgChannel?> {

        val epgChannels = AppManager.bootstrap.epgManager.channelList

        // Create channel navigation list
        var navigationList = ArrayList(
                if (StringUtils.isNotEmpty(epgChannels))
                    Collections.unmodifiableList(ArrayList(epgChannels))
                else
                    Collections.emptyList())
        // The favorites filter keeps EPG order. It runs before reversal, so both directions see
        // the same set.
        if (StandbyFilterStore.getInstance().isFavoritesOnly()) {
            val filteredList = ArrayList<EpgChannel>()
            val favorites = (AppManager.dependencies as AppComponent).favorites
            val favoriteIds = favorites.getFavorites()
            for (ch in navigationList) {
                if (favoriteIds.contains(ch.channelId)) {
                    filteredList.add(ch)
                }
            }
            navigationList = filteredList
        }

        if (direction == ChannelChangeDirection.DIRECTION_DOWN) {
            Collections.reverse(navigationList)
        }
        // The index is -1 when initChannel is null or absent from the list.
        val index = navigationList.indexOf(initChannel)
        Logger2.get().debug("i", "Filtered channel size: {}", navigationList.size)
        // To reorder the channels, lets create a new array
        val channels = ArrayList<EpgChannel>(navigationList.size)
        // The list is rotated to start after the current channel, which is left out. With
        // [A,B,C,D], index 1 gives [C,D,A], and index -1 keeps the whole list. When the current
        // channel is last, the list stays as is, current channel included.
        if (index != navigationList.size - 1) {
            channels.addAll(navigationList.subList(index + 1, navigationList.size))
            channels.addAll(navigationList.subList(0, Math.max(index, 0)))
            navigationList = channels
        }

        val actualChannel: EpgChannel?

        if ((AppManager.dependencies as AppComponent).settings.isParentalControlsEnabled()) {
            // With parental controls, rights are queried asynchronously on the scheduler.
            // Otherwise the first locally playable channel is returned at once.
            return findNextPlayableChannel(0, navigationList, scheduler)
        } else {
            actualChannel = navigationList.firstOrNull { isChannelPlayable(it) }
            return Single.just(actualChannel)
        }
    }

    /**
     * False for null or for a listed media class. Otherwise true only with rights and either an
     * in-home location or out-of-home playback enabled.
     */
    @JvmStatic
    fun isChannelPlayable(channel: EpgChannel?): Boolean {
        var isChannelPlayable = false
        if (channel != null) {
            // Check that this channel does not conflict with the correct media playback spec.
            var isOttChannel = false
            if (StringUtils.isNotEmpty(channel.mediaClass)) {
                val playableMediaClass: JSONArray = (AppManager.dependencies as AppComponent).configuration.getJSONArray("linear_ott_media_class")
                for (idx in 0 until playableMediaClass.length()) {
                    if (playableMediaClass.optString(idx) == channel.mediaClass) {
                        isOttChannel = true
                        break
                    }
                }
            }
            if (!isOttChannel) {
                val weHaveRights = ConnectUtils.hasRights(channel)
                val outOfHome = ConnectUtils.isOutOfHome()
                (AppManager.dependencies as AppComponent).dmaManager
                PreferenceUtils.DmaPreferences.load()

                val outOfHomeEnabled = channel.outOfHomePlaybackEnabled
                Logger2.get().debug("i", "channel number {} we have rights == {}, "
                        + "outOfHome == {} OOHEnabled == {} isChannelPlayableInCurrentDMA == {}",
                        channel.channelNumber, weHaveRights, outOfHome, outOfHomeEnabled, false)

                if (weHaveRights && (outOfHomeEnabled || !outOfHome)) {
                    isChannelPlayable = true
                }
            }
        }
        return isChannelPlayable
    }

    /** The content of the initial channel (see initialChannel), or null without one; read on io. */
    @JvmStatic
    fun getInitialContent(): Single<ContentData?> =
        Single.fromCallable<ContentData?> { initialChannel?.let { ContentDataMapper.fromChannel(it) } }
            .subscribeOn(Schedulers.io())

    @JvmStatic
    fun isPlayable(channel: EpgChannel?): Boolean = isChannelPlayable(channel)

    /**
     * The channel to switch to: the channel itself when it can be played, else the next playable
     * one in the direction.
     */
    @JvmStatic
    fun changeChannel(channel: EpgChannel?, scheduler: Scheduler, direction: ChannelChangeDirection): Single<EpgChannel?> =
        if (channel != null && isChannelPlayable(channel)) Single.just(channel) else getNextChannel(channel, scheduler, direction)

    /** Goes on with the search for a playable channel in the next batch of the remaining channels. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun loadBatch(batchIndex: Int, remaining: List<*>, scheduler: Scheduler): Single<EpgChannel?> =
        findNextPlayableChannel(batchIndex, remaining as List<EpgChannel>, scheduler)
}
