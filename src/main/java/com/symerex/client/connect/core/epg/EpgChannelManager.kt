package com.symerex.client.connect.core.epg

import android.content.Context
import android.database.sqlite.SQLiteException
import analytics.Analytics
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ChannelFunctions
import com.symerex.client.connect.core.datasources.ContentMapper
import com.symerex.client.connect.core.datasources.ProgramFunctions
import com.symerex.client.connect.core.location.LocationInfo
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.room.EPGRoomDatabase
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import com.summitbroadband.tv.platform.R
import app.media.url.ContentUtil
import app.core.AppComponent
import entities.ChannelEntity
import functions.MergedFunction
import rights.RightsCheck
import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.internal.util.ScalarSynchronousObservable
import rx.internal.util.ScalarSynchronousSingle
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.ReplaySubject
import tasks.LoaderRunnable
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A class which is responsible to provide and store channel data, manage the state of the epg ui batch loading process
 * and to reset, merge, store and retrieve channels to and from the db
 */
class EpgChannelManager(
    val context: Context?,
    @JvmField val guideApi: GuideAPI,
    controller: LoginController,
    locationInfo: LocationInfo,
    @JvmField val dmaManager: EpgDmaManager,
    @JvmField val profileManager: ProfileManager,
    database: EPGRoomDatabase
) : EpgDataSource, EpgLoader.LoaderCallback {

    @JvmField
    val channelList = ArrayList<EpgChannel>()
    val visibleChannels = ArrayList<EpgChannel>()
    /**
     * Minimum width for channel numbers. It only ever grows.
     */
    var channelNumberDigits: Int = 3

    @JvmField val lock = Any()
    /**
     * Holds the region channels plus the national ones, copied in setChannels. nationalChannels
     * holds the national ones only.
     */
    val nationalChannelsById = HashMap<String, EpgChannel>()
    val regionChannelsById = HashMap<String, EpgChannel>()
    val nationalChannels = HashMap<String, EpgChannel>()
    val regionIds = ArrayList<String>()
    var allChannelsSubscription: Subscription? = null
    var channelsReplay: ReplaySubject<List<EpgChannel>> = ReplaySubject.create()
    /** The same subject as [channelsReplay], under the name the completion task uses. */
    var channelsSubject: ReplaySubject<List<EpgChannel>>
        get() = channelsReplay
        set(value) {
            channelsReplay = value
        }
    val channelsPublisher: PublishSubject<List<EpgChannel>> = PublishSubject.create()

    /**
     * The channel lists as they arrive ([channelsReplay], as it is at subscription), for the TV
     * screens to follow; RxJava 3.
     */
    @JvmField
    val updates: io.reactivex.rxjava3.core.Observable<List<EpgChannel>> =
        hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(Observable.defer<List<EpgChannel>> { channelsReplay })
    val batchSerializer = MergedFunction(17)
    lateinit var locationInfo: LocationInfo
    lateinit var epgDatabase: EpgDataBaseImpl
    @JvmField var batchLoader: EpgLoader? = null
    var debugEnabled: Boolean = false
    @JvmField
    var listener: EpgDataSource.EpgDataListener? = null
    var viewport: ChannelViewport? = null

    init {
        // Everything below runs only with a context. Without one, batchLoader stays null and the
        // lateinit fields stay unset, so methods using them throw.
        if (context != null) {
            Analytics.getConfigValue(R.string.pref_config_debug_log)
            debugEnabled = true.equals(null)
            epgDatabase = EpgDataBaseImpl(database)
            batchLoader = EpgLoader(epgDatabase, guideApi)
            regionIds.clear()
            // "national" is always the first region until refreshRegions rebuilds the list.
            regionIds.add("national")

            controller.registerListener(EpgLoginListener(this, controller))
            this.locationInfo = locationInfo
            Analytics.ClientLogger.start()
        }
    }

    /**
     * Main source of data consumed by the epg ui.
     *
     * Returns the replayed channels while a channel fetch is running, otherwise refreshes the regions when no channels
     * are cached yet, or returns the cached channels immediately.
     */
    /** The channel list stream (see [getChannelObservable]). */
    val channels: Observable<List<EpgChannel>>
        get() = getChannelObservable()

    /** The channel list, once: the first list of [getChannelObservable]. */
    val contentObservable: Observable<List<EpgChannel>>
        get() = getChannelObservable().take(1)

    override fun getChannelObservable(): Observable<List<EpgChannel>> {
        Logger2.getInstance().info(LOG_TAG, "getChannels called")
        synchronized(lock) {
            //If the channel fetcher is already running then return the replayed channel list
            //to prevent the fetcher from being scheduled again by the calling thread
            if (allChannelsSubscription?.isUnsubscribed == false) {
                Logger2.getInstance().info(LOG_TAG, "get channels from mGetAllSyncedChannelsPublisher")

                return channelsReplay.map(EpgChannelFetcher(this, 0)) as Observable<List<EpgChannel>>
            }
            //Otherwise, refresh the regions then process and forward the response.
            else if (StringUtils.isEmpty(channelList)) {
                return refreshRegions().map(ChannelFunctions(6))
                    .doOnSuccess(EpgCallbackAdapter(0)).toObservable() as Observable<List<EpgChannel>>
            }
            //If channel list is already populated then return it immediately.
            else {
                Logger2.getInstance().info(LOG_TAG, "getChannels() : return current mChannelList(size:{}) since UpdatedChannelSubscription is {}",
                    channelList.size, allChannelsSubscription)
                // A copy is returned, so later clears and refills of channelList under the lock do
                // not show through to callers.
                val list = Collections.unmodifiableList(ArrayList(channelList))
                return ScalarSynchronousObservable.create(list)
            }
        }
    }

    override fun reset() {
        listener = null
        // Requires a loader, so the manager must have been built with a context, or !! throws.
        batchLoader!!.listener = null
    }

    /**
     * Assigns a listener which will be notified as soon as any program arrives to this manager from the api.
     */
    override fun setListener(holder: EpgDiffLoader.ListenerHolder) {
        listener = holder
        // The manager puts itself between the loader and the holder, so the loader's callbacks
        // reach the holder through this class.
        batchLoader!!.listener = this
    }

    /**
     * This method is called from epg ui when new view port arrives from epg controller.
     *
     * It calculates which batches are hit by the view port and, if these differ from the already prioritized ones,
     * starts batch loading.
     */
    override fun onGuideUpdated(newViewport: ChannelViewport) {
        var viewport = newViewport
        // If there is no channel Ids passed, let's pick channel ids that are at the top of the list
        if (StringUtils.isEmpty(newViewport.channelIds)) {
            dmaManager.awaitReady()
            val mode: EpgDmaManager.EpgDmaMode = EpgDmaManager.EpgDmaMode.Default
            var map = regionChannelsById
            if (map.isEmpty()) { map = nationalChannelsById }
            viewport = ChannelViewport(ArrayList(map.keys), newViewport.startTime, newViewport.timeSpan)
        }
        val previousViewport = this.viewport
        // An unchanged viewport does nothing, so repeated updates do not restart loading.
        if (previousViewport == null || !previousViewport.equals(viewport)) {
            val channelIds = viewport.channelIds
            val endTime = viewport.timeSpan
            val startTime = viewport.startTime
            if (debugEnabled && this.viewport != null) {
                Logger2.getInstance().info(LOG_TAG, "new viewport detected : {}->{} {}->{} {}->{}",
                    this.viewport!!.channelIds, channelIds, this.viewport!!.startTime, startTime, this.viewport!!.timeSpan, endTime)
            }
            this.viewport = viewport

            var regionHasNewBatches = false
            val registry = EpgRegistry.getInstance()
            val myRegionsList = regionIds
            for (regionBatch in registry.regionBatches) {
                // Only regions that are currently active
                if (myRegionsList.contains(regionBatch.regionId)) {
                    // find what batches are hit by current view port and put them in sorted list.
                    val prioritizedBatches: MutableList<Int> = ArrayList()
                    for (channelId in channelIds) {
                        val hitBatches = LinkedList<Int>()
                        val channelIndexInPage = regionBatch.channelIds.indexOf(channelId)

                        // Channel is in requested region
                        if (channelIndexInPage != -1) {

                            // A viewport that starts before the region's batch grid hits no batch
                            // for this channel and is only logged.
                            if (regionBatch.startTime > startTime) {
                                Logger2.getInstance().warn("k", "channelID: {} startTime: {} not valid for current startBatchTime: {}", channelId, startTime, regionBatch.startTime)
                            } else {
                                // Worked example: batch start 0, viewport start 5h, slot 2h, 10
                                // slots gives page 2. With channel index 25, 10 channels per batch
                                // and 4 batches per slot, batchIndex is 2, so the hit is 2*4+2 =
                                // 10. Both indices are clamped, so a viewport past the grid maps
                                // to the last slot or the last batch column.
                                val pageIndex = Math.min(((startTime - regionBatch.startTime) / registry.batchDurationSeconds),
                                    (regionBatch.timeSlotCount - 1).toLong()).toInt()
                                val batchIndex = Math.min(channelIndexInPage / registry.batchSize, regionBatch.batchesPerSlot - 1)
                                hitBatches.add(pageIndex * regionBatch.batchesPerSlot + batchIndex)

                                // Mark all pages we hit as needing load
                                val lastPageIndex = Math.min(((endTime + startTime - regionBatch.startTime) / registry.batchDurationSeconds),
                                    (regionBatch.timeSlotCount - 1).toLong()).toInt()
                                if (pageIndex < lastPageIndex) {
                                    for (j in 1..(lastPageIndex - pageIndex)) {
                                        val i = (pageIndex + j) * regionBatch.batchesPerSlot + batchIndex
                                        if (regionBatch.batches.size > i) {
                                            hitBatches.add(i)
                                        }
                                    }
                                }
                            }

                        }
                        if (StringUtils.hasItems(hitBatches)) {
                            for (batchIdx in hitBatches) {
                                // Batches hit by several channels are kept only once.
                                if (!prioritizedBatches.contains(batchIdx)) {
                                    prioritizedBatches.add(batchIdx)
                                }
                            }
                        }

                    }
                    // Sorted so that startBatchLoading can read the first and last entries as the
                    // lowest and highest hit batch.
                    Collections.sort(prioritizedBatches)

                    // Check if our new hitBatches list differs from the already saved one
                    val prioritizedBatchesChanged: Boolean = StringUtils.hasItems(prioritizedBatches) &&
                            (StringUtils.isEmpty(regionBatch.pendingBatches) || !regionBatch.pendingBatches.containsAll(prioritizedBatches))

                    regionBatch.pendingBatches = ArrayList(prioritizedBatches)
                    if (prioritizedBatchesChanged) {
                        Logger2.getInstance().info("k", "new hit batches detected: {}->{}. setPrioritizedBatches", regionBatch.pendingBatches, prioritizedBatches)
                    }

                    // Loading starts if any active region gained new batches.
                    regionHasNewBatches = regionHasNewBatches or prioritizedBatchesChanged
                }
            }
            if (regionHasNewBatches) {
                // in case we have any hit pending batches start batch loading.
                startBatchLoading()
            }
        }
    }

    /** The channel with [channelId] in the default markets, as [getChannel] finds it. */
    fun findChannel(channelId: String): EpgChannel? = getChannel(channelId)

    /** The channel with [channelId] in the markets of [mode], as [getChannelForMode] finds it. */
    fun findChannel(channelId: String, mode: EpgDmaManager.EpgDmaMode): EpgChannel? = getChannelForMode(channelId, mode)

    /**
     * Retrieve a channel from channel cache or from db.
     */
    fun getChannel(channelId: String?): EpgChannel? {
        dmaManager.awaitReady()
        return getChannelForMode(channelId ?: return null, EpgDmaManager.EpgDmaMode.Default)
    }

    /**
     * Retrieve a channel from channel cache or from db for a given dma mode.
     */
    fun getChannelForMode(channelId: String, epgDmaMode: EpgDmaManager.EpgDmaMode): EpgChannel? {
        if (StringUtils.isEmptyString(channelId)) {
            return null
        }
        var ret: EpgChannel? = null
        var region: String? = null
        synchronized(lock) {
            // In modes other than the one with ordinal 2, the profile region is used, and region
            // channels are preferred over the broader map.
            if (epgDmaMode.ordinal != 2) {
                region = profileManager.getActiveProfileRegion()
                ret = regionChannelsById[channelId]
                if (ret == null) {
                    ret = nationalChannelsById[channelId]
                }
            } else {
                // In this mode the region of the location is used and only the national channel cache is checked.
                region = locationInfo.current.regionId
                ret = nationalChannels[channelId]
            }
        }
        // On a cache miss the database is searched by id and the region chosen above.
        if (ret == null) {
            val database = epgDatabase
            val channelsByIdAndRegion = if (StringUtils.isEmptyString(channelId)) null else database.findChannel(channelId, region)
            ret = channelsByIdAndRegion?.let { EpgChannel(it) }
        }
        return ret
    }

    /** The channels of this manager; the same as [getChannelList]. */
    fun getChannels(): List<EpgChannel> = getChannelList()

    /**
     * Returns a list of channels which managed by this manager.
     */
    fun getChannelList(): List<EpgChannel> {
        val l = channelList
        return if (StringUtils.isNotEmpty(l)) Collections.unmodifiableList(ArrayList(l)) else Collections.emptyList()
    }

    /**
     * Retrieve current program running on this channel from db.
     */
    /** The program on the channel now; null for no channel id or no program. */
    fun getProgram(channelId: String?): ProgramData? = if (channelId.isNullOrEmpty()) null else getCurrentProgram(channelId)

    fun getCurrentProgram(channelId: String): ProgramData? {
        if (StringUtils.isEmptyString(channelId)) {
            return null
        }
        return epgDatabase.findProgramAt(channelId, TimeUtil.currentTimeMillis(), false)
    }

    /**
     * Retrieve source observable for given program data id. First it will seek program from database and return
     * cached data. Otherwise it will retrieve program entity from api and then return it.
     */
    fun getProgramObservable(programId: String): Single<ProgramData> {
        val programById = epgDatabase.findProgramById(programId)
        return if (programById != null) {
            // If we have it in the database, return it
            ScalarSynchronousSingle.create(programById)
        } else guideApi.getProgramByIds(programId).map(ProgramFunctions(7)).toSingle() as Single<ProgramData>
        // If not, hit GuideApi
    }

    /**
     * Request programs of the given channel around the given time.
     */
    fun getProgramsAtTime(time: Long, channelId: String, flag: Boolean): Single<*> {
        return Single.defer(ProgramLoadTask(this, channelId, time, flag))
    }

    /** The stored channel [channelId], as a Single; an error when the lineup has no such channel. */
    fun getContent(channelId: String): Single<Any?> = Single.fromCallable<Any?> {
        getChannel(channelId) ?: throw NoSuchElementException("no channel $channelId")
    }

    /** The program of [channelId] airing at [time] (epoch seconds), as [getProgramsAtTime] gives it. */
    fun getProgramAt(time: Long, channelId: String, flag: Boolean): Single<*> = getProgramsAtTime(time, channelId, flag)

    /**
     * Returns a list of channels that user can watch depending on his content rights.
     */
    fun getPlayableChannels(): ArrayList<EpgChannel> {
        val list = ArrayList<EpgChannel>()
        for (channel in getChannelList()) {
            if (RightsCheck.isPlayable(ContentMapper.toContentItem(channel))) {
                list.add(channel)
            }
        }
        return list
    }

    /**
     * Rebuilds the region ids from the active profile and the location, then fetches the channels of these
     * regions and returns the replayed channel list.
     */
    fun refreshRegions(): Single<List<EpgChannel>> {
        synchronized(lock) {
            val profileRegion = profileManager.getActiveProfileRegion()
            val locationRegion = locationInfo.current.regionId
            // The rebuilt order is national, then the profile region, then the location region.
            // The location region is added only if it is not already present.
            regionIds.clear()
            regionIds.add("national")
            Logger2.getInstance().debug(LOG_TAG, "updateRegionIds : profileRegion : {}, {}", profileRegion, locationRegion)
            if (StringUtils.isNotEmptyString(profileRegion)) {
                regionIds.add(profileRegion!!)
            }
            if (StringUtils.isNotEmptyString(locationRegion) && !regionIds.contains(locationRegion)) {
                regionIds.add(locationRegion!!)
            }
            val channelRequests = Observable.from(regionIds).subscribeOn(Schedulers.io())
                .concatMap(EpgChannelFetcher(this, 1) as rx.functions.Func1<String, Observable<List<EpgChannel>>>)
            val serializer = batchSerializer
            val refreshCompletable = Completable.fromObservable(channelRequests.reduce(serializer as rx.functions.Func2<List<EpgChannel>, List<EpgChannel>, List<EpgChannel>>).doOnNext(
                ChannelSubscriber(this, 0)))

            return channelsReplay.doOnSubscribe(EpgActionDispatcher(0, this, refreshCompletable)).toSingle()
        }
    }

    fun initEpgDataLoader(): Completable {
        // Without a context the lateinit fields and the loader were never set, so nothing may
        // touch them here. The call completes at once.
        context ?: return Completable.complete()
        Logger2.getInstance().debug(LOG_TAG, "initEpgDataLoader called")
        return refreshRegions()
            .toCompletable()
            .doOnCompleted(EpgInitAction(this))
            .doOnError(EpgCallbackAdapter(1))
    }

    /**
     * Re-initializes the batches when the batch start time needs recalculation or when forced, then resumes
     * and starts batch loading.
     */
    fun validateBatches(forceInitialized: Boolean) {
        // Loading is paused before the batches are rebuilt, so no download runs against the old
        // batch list.
        if (EpgRegistry.getInstance().needsRebuild(regionIds) || forceInitialized) {
            Logger2.getInstance().warn(LOG_TAG, "InitEpgDataLoader: Validate batches - Batch start time needs recalculation, pausing loading and calling initBatches() with forceInitialized = {}", forceInitialized)
            pauseLoading()
            EpgRegistry.getInstance().initBatches()
        }
        // Resume and start always run, whether or not the batches were rebuilt.
        resumeLoading()
        startBatchLoading()
    }

    /**
     * Merge the additional loaded programs into the batch
     */
    fun mergeAdditionalPrograms(list: ArrayList<ProgramData>, batchInfo: BatchInfo) {
        // Each batch is merged only once. Programs that arrive after the batch is marked loaded
        // are ignored.
        if (listener != null && StringUtils.hasItems(list) && !batchInfo.loaded) {
            // The listener must be a ListenerHolder here, or the cast throws.
            val holder = listener as EpgDiffLoader.ListenerHolder
            holder.loader.logger.info("EPG", "Additional programs loaded, merging data.")
            AndroidSchedulers.mainThread().createWorker().schedule(ExpiredProgramsRemover(holder, list))
            // this way we won't merge additional batch data for the second time.
            batchInfo.loaded = true
        }
    }

    /**
     * Pause the batch loader
     */
    fun pauseLoading() {
        val loader = batchLoader
        if (loader != null) {
            loader.paused = true
            Logger2.getInstance().warn(EpgLoader.LOG_TAG, "************ EpgBatchDataLoader PAUSED *****************")
        }
        stopAndWait()
    }

    /**
     * Resume the loading of a paused batch loading
     */
    fun resumeLoading() {
        val loader = batchLoader
        // Only a paused loader is resumed and logged. Otherwise nothing changes.
        if (loader != null && loader.paused) {
            loader.paused = false
            Logger2.getInstance().warn(EpgLoader.LOG_TAG, "~~~~~~~~~~~~ EpgBatchDataLoader RESUMED ~~~~~~~~~~~~~~~~~")
            Logger2.getInstance().warn(EpgLoader.LOG_TAG, "EPG RESET: COMPLETE")
        }
    }

    /**
     * Set up the channel related lists when a set of channels are received
     */
    fun setChannels(list: List<EpgChannel>) {
        Logger2.getInstance().warn(LOG_TAG, "setChannels : size : {} regionIds : {}", list.size, regionIds)
        // Downloads are stopped before the channel lists are replaced under the lock.
        stopAndWait()

        var maxChannelNumber: Long = 0
        synchronized(lock) {
            channelList.clear()
            regionChannelsById.clear()
            nationalChannels.clear()

            dmaManager.awaitReady()
            for (channel in list) {
                // National channels go into both maps, so regionChannelsById holds the profile
                // region's channels plus the national ones.
                if (channel.regionId.equals(profileManager.getActiveProfileRegion())) {
                    regionChannelsById[channel.channelId!!] = channel
                }
                if (channel.regionId.equals("national")) {
                    nationalChannels[channel.channelId!!] = channel
                    regionChannelsById[channel.channelId!!] = channel
                }
                channelList.add(channel)
                maxChannelNumber = Math.max(maxChannelNumber, channel.channelNumber)
            }
            nationalChannelsById.clear()
            // nationalChannelsById ends up as a full copy of regionChannelsById, not only the
            // national channels.
            nationalChannelsById.putAll(regionChannelsById)
            // Depending on the number of Channels, we need some digits to show.

            channelNumberDigits = Math.max(channelNumberDigits, (Math.log10(maxChannelNumber.toDouble()) + 1).toInt())
            // Add only visible channels to the visibleChannels list
            val allChannels = channelList
            val visible = visibleChannels
            visible.clear()

            val dma = dmaManager
            dma.awaitReady()
            // With filtering off, every channel is visible.
            if (dma.filterEnabled) {
                // filter channels by dma filters
                val channelsToBeDisplayed = ArrayList<EpgChannel>()
                // get region information from profile and location providers
                val localRegion = (AppManager.dependencies as AppComponent).profileManager().getActiveProfileRegion()
                val timeZone = (AppManager.dependencies as AppComponent).locationInfo().current.regionId

                for (channel in allChannels) {
                    if (ContentUtil.isChannelVisible(channel, localRegion, timeZone)) {
                        channelsToBeDisplayed.add(channel)
                    }
                }
                visible.addAll(channelsToBeDisplayed)
            } else {
                // Everything is passed
                visible.addAll(allChannels)
            }
        }
    }

    /**
     * Start Batch Loading Process.
     *
     * Orders the batches of the active regions, starting with the currently hit ones, and offers them to the batch
     * loading executor.
     */
    fun startBatchLoading() {
        val loader = batchLoader
        if (loader != null) {
            val activeList = dmaManager.getRegionIds()
            // A paused loader queues nothing.
            if (!loader.paused) {
                // Downloads already queued are stopped first, so only the new order is executed.
                EpgLoader.stopDownloads()
                val regionList = ArrayList<LinkedList<BatchInfo>>()
                var totalSize = 0
                var largestRegionSize = 0

                for (regionId in activeList) {
                    val activeBatches = LinkedList<BatchInfo>()
                    // Get current time
                    val now = TimeUtil.nowSeconds()
                    val allBatches = EpgRegistry.getInstance().getBatchesForRegion(regionId)
                    val tmpList = ArrayList<BatchInfo>(allBatches.size)
                    val region = EpgRegistry.getInstance().findRegion(regionId)
                    val orderedBatches: List<Int> =
                        if (region == null) {
                            Collections.emptyList()
                        } else {
                            val pendingBatches = ArrayList<Int>(region.pendingBatches)
                            if (!StringUtils.isEmpty(pendingBatches)) {

                                val currentBatches = mutableListOf<Int>()
                                // Example with 4 batches per slot and pending [9, 10, 13, 14]:
                                // cells 1..2 and slots 2..3. When the first entry's cell is
                                // greater than the last entry's, the cell range is empty.
                                val beginBatchInSlot = pendingBatches[0] % region.batchesPerSlot
                                val endBatchInSlot = pendingBatches[pendingBatches.size - 1] % region.batchesPerSlot

                                for (currentBatch in beginBatchInSlot..endBatchInSlot) {
                                    currentBatches.add(currentBatch)
                                }

                                val beginSlot = pendingBatches[0] / region.batchesPerSlot
                                val endSlot = pendingBatches[pendingBatches.size - 1] / region.batchesPerSlot

                                val finalList = mutableListOf<Int>()

                                // The first two time slots always come first
                                for (i in 0..1) {
                                    if (i < region.timeSlotCount) {
                                        finalList.addAll(EpgRegistry.spreadAroundCenter(region.getBatchIndices(i), currentBatches))
                                    }
                                }

                                val middleSlots = mutableListOf<List<Int>>()
                                // Slots below 2 are skipped here because they were already queued
                                // above. When endSlot is below 2, this range is empty.
                                for (i in maxOf(2, beginSlot)..endSlot) {
                                    middleSlots.add(EpgRegistry.spreadAroundCenter(region.getBatchIndices(i), currentBatches))
                                }

                                // The middle slots are interleaved by cell: cell 0 of every hit
                                // slot, then cell 1, and so on. This relies on each spread list
                                // having batchesPerSlot entries.
                                for (slotIndex in 0 until region.batchesPerSlot) {
                                    for (middleSlot in middleSlots) {
                                        finalList.add(middleSlot[slotIndex])
                                    }
                                }

                                var lowerIndex = beginSlot - 1
                                var higherIndex = endSlot + 1

                                // Alternate outwards from the hit slots, later slots before earlier ones
                                while (lowerIndex >= 2 || higherIndex < region.timeSlotCount) {
                                    var lowerSlot: List<Int>? = null
                                    var higherSlot: List<Int>? = null

                                    if (lowerIndex >= 2) {
                                        lowerSlot = EpgRegistry.spreadAroundCenter(region.getBatchIndices(lowerIndex), currentBatches)
                                        lowerIndex--
                                    }
                                    if (higherIndex < region.timeSlotCount) {
                                        if (higherIndex > 2) {
                                            higherSlot = EpgRegistry.spreadAroundCenter(region.getBatchIndices(higherIndex), currentBatches)
                                        }
                                        higherIndex++
                                    }

                                    for (cellIndex in 0 until region.batchesPerSlot) {
                                        if (StringUtils.hasItems(higherSlot)) {
                                            finalList.add(higherSlot!![cellIndex])
                                        }
                                        if (StringUtils.hasItems(lowerSlot)) {
                                            finalList.add(lowerSlot!![cellIndex])
                                        }
                                    }
                                }

                                // The hit batches go to the very front in sorted order, and their
                                // other occurrences are removed so none is queued twice.
                                finalList.removeAll(pendingBatches)
                                finalList.addAll(0, pendingBatches)
                                finalList
                            } else { Collections.emptyList() }
                        }

                    for (index in orderedBatches) {
                        // Indices outside the region's batch list are dropped.
                        if (index >= 0 && index < allBatches.size) {
                            val batch = allBatches[index]
                            batch.index = index
                            tmpList.add(batch)
                        }
                    }
                    // With no usable ordering, all batches of the region are considered in
                    // registry order.
                    val batchesForRegion = if (tmpList.isEmpty()) allBatches else tmpList
                    Logger2.getInstance().info(EpgLoader.LOG_TAG, "GetOrderedBatchList for regionId: {}. Total batches: {}", regionId, batchesForRegion.size)
                    // For every batch in correct order, check expiration time
                    for (batchInfo in batchesForRegion) {
                        // If loaded or already queued, do not enqueue for download
                        if (batchInfo.queued || batchInfo.loaded) {
                            continue
                        }
                        val lastRefreshTime = batchInfo.lastUpdated
                        val expirationTime = batchInfo.cacheDuration
                        // Never downloaded or data is obsolete, jump in the queue
                        if (!(lastRefreshTime > 0 && now <= lastRefreshTime + expirationTime)) {
                            activeBatches.add(batchInfo)
                            continue
                        }
                        if (loader.isBatchNeeded(batchInfo, now)) {
                            activeBatches.add(batchInfo)
                        }
                    }

                    regionList.add(activeBatches)
                    // Get the longest list, so we know the limits of iterations
                    largestRegionSize = Math.max(largestRegionSize, activeBatches.size)
                    totalSize += activeBatches.size
                }

                // Merge batches of all regions alternately
                val mergedList = ArrayList<BatchInfo>(totalSize)
                // Round-robin over regions: [a1, a2, a3] and [b1] give a1, b1, a2, a3, so no
                // region waits for another to finish.
                for (i in 0 until largestRegionSize) {
                    for (regionBatch in regionList) {
                        if (i < regionBatch.size) {
                            mergedList.add(regionBatch[i])
                        }
                    }
                }

                // With nothing to load, even the trailing LoaderRunnable is not queued.
                if (StringUtils.isEmpty(mergedList)) {
                    return
                }
                val poolSize = mergedList.size

                // Currently hit batches of all active regions
                val priorityBatches = ArrayList<Int>()
                var totalBatchesNum = 0
                for (regionId in activeList) {
                    val region = EpgRegistry.getInstance().findRegion(regionId)
                    priorityBatches.addAll(if (region == null) Collections.emptyList() else region.pendingBatches)
                    totalBatchesNum += EpgRegistry.getInstance().getBatchesForRegion(regionId).size

                }
                Logger2.getInstance().info(EpgLoader.LOG_TAG, "*** StartBatchLoading. Currently hit batches: {}. Total batches in epg: {}, queued for loading: {}",
                    priorityBatches, totalBatchesNum, poolSize)
                var hasRegularBatch = false
                for (batch in mergedList) {
                    // Each batch becomes one task. A final runnable follows, told whether any
                    // batch was not low priority.
                    // While the guide hits batches, the others load at low priority behind them.
                    val hits = EpgRegistry.getInstance().findRegion(batch.regionId)?.pendingBatches
                    batch.hitIndex = hits?.indexOf(batch.index) ?: -1
                    batch.lowPriority = !hits.isNullOrEmpty() && batch.hitIndex < 0
                    batch.queued = true
                    EpgLoader.downloadExecutor.execute(EpgTask(0, loader, batch))
                    if (!batch.lowPriority) {
                        hasRegularBatch = true
                    }
                }

                EpgLoader.downloadExecutor.execute(LoaderRunnable(1, loader, hasRegularBatch))
            }
        }
    }

    /**
     * Stop the existing downloads and wait until the current download process finishes.
     */
    fun stopAndWait() {
        val loader = batchLoader
        if (loader != null) {
            EpgLoader.stopDownloads()
            // No latch is created when nothing is running, so the caller never blocks.
            if (loader.pendingRequests.get() == 0) {
                Logger2.getInstance().info(EpgLoader.LOG_TAG, "Stop and wait called, but no active tasks. Batch Loader is idle.")
            } else {
                Logger2.getInstance().info(EpgLoader.LOG_TAG, "Stop and wait called, but {} threads are still busy. Waiting for them to end.", loader.pendingRequests.get())
                // Wait until all tasks are stopped
                loader.initLatch = CountDownLatch(loader.pendingRequests.get())
                try {
                    loader.initLatch.await(10.toLong(), TimeUnit.SECONDS)
                    Logger2.getInstance().info(EpgLoader.LOG_TAG, "All threads are stopped, Batch Loader is idle.")
                } catch (e: InterruptedException) {
                    Logger2.getInstance().warn(EpgLoader.LOG_TAG, "Stop and wait called, waited for {}, but still {} threads are running. Can't wait forever, something is wrong, app might crash...", 10, loader.pendingRequests.get())
                }
            }
        }
    }

    companion object {

        const val DEFAULT_STATE = 0

        private const val LOG_TAG = "e0"

        /**
         * Merges the api channels with the channels stored in the database, stores changed channels and
         * re-validates the batches when needed.
         * @param manager the manager whose database and regions are used
         * @param region the region of the channels
         * @param apiChannels the channels returned by the api call
         * @param cachedChannels the channels stored in the database
         * @return an array of EpgChannels representing the channels to show
         */
        @JvmStatic
        fun mergeChannels(manager: EpgChannelManager, region: String, apiChannels: MutableList<ChannelData>?, cachedChannels: MutableList<ChannelData>?): ArrayList<EpgChannel> {
            val channels = ArrayList<EpgChannel>()
            // Starts as true, so when nothing is cached every api channel is stored and the
            // batches are forced to re-initialise.
            var batchesNeedValidation = true

            // When the api returns nothing, the cached channels are returned as they are. Nothing
            // is written or deleted, and the batches are not touched.
            if (StringUtils.isEmpty(apiChannels)) {
                if (StringUtils.isNotEmpty(cachedChannels)) {
                    for (c in cachedChannels!!) {
                        channels.add(EpgChannel(c))
                    }
                }
            } else {
                // This copy is taken before apiChannels is trimmed further down, so the returned
                // channels are always the full api list and not only the new or changed ones.
                val ret = ArrayList<ChannelData>(apiChannels!!)
                // Let's check if lists do not have any differences - we can avoid that whole init batches thing then...
                if (StringUtils.isNotEmpty(cachedChannels)) {
                    // The number of channels is changed and we need to recalculate the batches
                    batchesNeedValidation = cachedChannels!!.size != apiChannels.size
                    if (!batchesNeedValidation) {
                        // Let's build a map of api channels
                        val originalMap = HashMap<String, ChannelData>(apiChannels.size)
                        for (c in apiChannels) {
                            originalMap[c.id] = c
                        }
                        // Every cached channel must be found unchanged among the api channels
                        batchesNeedValidation = !cachedChannels.all {
                            originalMap[it.id]?.equals(it) == true
                        }
                    }
                    Logger2.getInstance().debug("EpgDataLoader", "The channel counts are API: {} and DB: {} for region {}", apiChannels.size, cachedChannels.size, region)
                    // Now, what about channels that are no longer there? Remove them from container and database
                    if (batchesNeedValidation) {
                        Logger2.getInstance().warn("e0", "EPG RESET: Some channel data changed, need to pause EPG and reset everything!")
                        Logger2.getInstance().warn("e0", "EPG RESET: Step #1: Pausing EpgBatchDataLoader to prevent new requests")
                        Logger2.getInstance().warn("e0", "EPG RESET: Step #2: Cancelling scheduled and waiting for existing requests to end")
                        manager.pauseLoading()
                        Logger2.getInstance().warn("e0", "EPG RESET: Step #3: Removing obsolete channels")
                        // The original cached list is kept here because cachedChannels is trimmed
                        // on the next line, and apiChannels.removeAll below needs every cached
                        // channel to drop the unchanged ones. Both lists passed in by the caller
                        // are changed in place.
                        val copy = ArrayList(cachedChannels)
                        // Remove all identical channels so what's left are those which are going to be deleted
                        cachedChannels.removeAll(apiChannels)
                        val epgDatabase = manager.epgDatabase
                        if (!StringUtils.isEmpty(cachedChannels)) {
                            val channelIds = ArrayList<String>(cachedChannels.size)
                            for (channel in cachedChannels) {
                                channelIds.add(channel.id)
                            }
                            try {
                                EpgDataBaseImpl.log("removeChannelData : Channel Deleted " + epgDatabase.deleteChannelsByIds(channelIds))
                            } catch (e: SQLiteException) {
                                e.printStackTrace()
                                EpgDataBaseImpl.log("removeChannelData : Failed to Delete Channel : Exception " + Unit)
                            }

                        }
                        // Keep only the api channels that are new or changed
                        apiChannels.removeAll(copy)
                        Logger2.getInstance().warn("e0", "EPG RESET: Step #4: Re-initializing Batches list")
                    }
                }

                // Now that we compared everything, save it all to database
                if (batchesNeedValidation) {
                    val epgDatabase = manager.epgDatabase
                    if (!apiChannels.isEmpty()) {
                        val channelEntities = ArrayList<ChannelEntity>(apiChannels.size)
                        for (channel in apiChannels) {
                            // Every field is unwrapped with !!, so one null field in any api
                            // channel throws and aborts the whole merge before the region cleanup
                            // below.
                            channelEntities.add(ChannelEntity(channel.id!!, channel.type!!, region, channel.name!!, channel.thumbnail_id!!, channel.images!!, channel.media!!, channel.media_class!!, channel.media_id!!, channel.dai_artifact_type!!, channel.media_aspect_ratio!!, channel.sku_ids!!, channel.offers!!, channel.thumbnail_formats!!, channel.event_media_id!!, channel.is_catchup_enabled!!, channel.catchup_duration!!, channel.category!!, channel.has_program_data!!, channel.tuner_position!!, channel.description!!, channel.network!!, channel.is_location_chk_reqd!!, channel.drm_rights!!, channel.extended_metadata_attribute!!, channel.channel_number!!, channel.is_recording_enabled!!, channel.is_timeshift_enabled!!, channel.timeshift_duration!!, channel.is_out_of_home_playback_enabled!!, channel.audio_lang!!, channel.playback_restrictions!!, channel.regions!!))
                        }
                        epgDatabase.insertChannels(channelEntities)
                    }
                }

                // After processing channels, remove those that have no place in any of the active regions
                val epgDatabase = manager.epgDatabase
                // This runs even when no validation was needed. Removing a channel outside the
                // active regions is enough to force the batches to re-initialise.
                val count = epgDatabase.deleteChannelsNotInRegions(manager.regionIds)
                if (count > 0 || batchesNeedValidation) {
                    // Need revalidation since channels were removed / changed
                    manager.validateBatches(true)
                }

                for (c in ret) {
                    channels.add(EpgChannel(c))
                }
            }
            return channels
        }
    }
}
