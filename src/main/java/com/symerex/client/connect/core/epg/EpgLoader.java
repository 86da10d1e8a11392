/*
 * Downloads guide program batches and decides which stored batches to keep. Every loader shares
 * one static pool of four threads, and stopDownloads empties that pool's queue. fetchPrograms
 * pages through the guide API by offset until the reported total is reached. deleteStaleData
 * removes batches that start before a cutoff derived from EpgConfig. isBatchNeeded keeps a batch
 * that is pending in EpgRegistry, covers a given time, or has its start or end inside the window
 * held in windowStart and windowEnd.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.DeferredAction;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.ott.OttRegion;
import com.symerex.client.connect.core.room.EPGRoomDatabase;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;
import app.core.AppComponent;
import entity.EpgBatchEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;
import rx.schedulers.Schedulers;

/*!
 * Manages batch downloads of guide data.
 */
public final class EpgLoader {
    public static final String LOG_TAG = EpgChannelManager.class.getSimpleName();

    /**
     * deleteStaleData casts this to EpgDataBaseImpl, so cleanup requires that type.
     */
    public final EpgListener dataStore;
    public final GuideAPI guideApi;
    public LoaderCallback listener;

    /**
     * A latch with count zero lets await return at once until a new latch is assigned; volatile
     * makes the new one visible to other threads.
     */
    public volatile CountDownLatch initLatch = new CountDownLatch(0);
    public boolean paused = false;

    // Pool of four threads to concurrently download data.
    public final static ThreadPoolExecutor downloadExecutor = new ThreadPoolExecutor(
        4, 4, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new EpgThreadFactory());

    public final AtomicInteger pendingRequests = new AtomicInteger();

    /**
     * -1 marks no window; isBatchNeeded uses the window only while windowStart is above zero.
     */
    public long windowStart = -1;
    public long windowEnd = -1;

    public EpgLoader(final EpgListener dataStore, final GuideAPI guideApi) {
        this.dataStore = dataStore;
        this.guideApi = guideApi;
    }

    /*!
     * Deletes old batches and their programs after a successful load.
     */
    public static void deleteStaleData(EpgLoader loader, boolean isSuccessfulResponse) {
        EpgListener localListener = loader.dataStore;

        // A failed response leaves all stored data in place.
        if (isSuccessfulResponse) {
            EpgDataBaseImpl impl = (EpgDataBaseImpl) localListener;
            // Cutoff example: with hoursPerBatch 8 and the 7200 second fallback, batches starting
            // before now - 7200 - 28800, that is ten hours ago, are stale.
            int hoursPerBatch = EpgConfig.getInstance().hoursPerBatch;
            long fallbackWindow = EpgConfig.getInstance().fallbackWindow;
            EPGRoomDatabase database = (EPGRoomDatabase) impl.database;
            // batches starting before the current window are stale
            String query = "SELECT * FROM epg_batch WHERE startTime < "
                    + (TimeUtil.nowSeconds() - fallbackWindow - hoursPerBatch * 3600);
            ArrayList entities = database.batchDao().getBatches(new androidx.sqlite.db.SimpleSQLiteQuery(query));
            // Presizes with the result's size, or 10 if it is not a collection.
            ArrayList staleBatches = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entities, 10));
            Iterator iterator = entities.iterator();
            while (iterator.hasNext()) {
                staleBatches.add(((EpgBatchEntity) iterator.next()).toBatch());
            }
            if (StringUtils.isNotEmpty(staleBatches)) {
                EpgDataBaseImpl.logDebug("InitEpgDataLoader: Cleanup - Deleting old programs and batches, total of: "
                        + staleBatches.size());
                ArrayList batchIds = new ArrayList<>(staleBatches.size());
                // Batches without an id are left out of the id list but are still in entities.
                for (BatchInfo batch : (ArrayList<BatchInfo>) staleBatches) {
                    String batchId = batch.id;
                    if (batchId != null) {
                        batchIds.add(batchId);
                    }
                }
                // Ids go in groups of at most 30; for example 65 ids become groups of 30, 30 and
                // 5.
                ArrayList idChunks = new ArrayList<>(CollectionsKt.chunked(batchIds, 30));
                DeferredAction deleteAction = new DeferredAction(2, idChunks, impl);
                // The grouped delete runs later on the io scheduler, while the next line deletes
                // the entities on the calling thread.
                rx.Completable.fromAction(deleteAction).subscribeOn(Schedulers.io()).subscribe();
                impl.deleteStaleBatchesAndPrograms(entities);
            }
        }
    }

    /*!
     * Stops all queued download batch tasks
     */
    public static void stopDownloads() {
        // Only tasks still waiting in the queue are affected; tasks already running carry on.
        final BlockingQueue<Runnable> queue = downloadExecutor.getQueue();
        final int size = queue.size();
        if(size > 0) {
            final ArrayList drained = new ArrayList();
            final int total = queue.drainTo(drained);
            // The batches of the tasks thrown away may be queued again.
            for (Object task : drained) {
                // Clearing queued lets the batch of a dropped task be scheduled again.
                if (task instanceof EpgTask && ((EpgTask) task).argument instanceof BatchInfo) {
                    ((BatchInfo) ((EpgTask) task).argument).queued = false;
                }
            }
            Logger2.getInstance().info(LOG_TAG, "STOP DOWNLOAD BATCHES: All subsequent downloads paused. Total cancelled {}", total);
        }
        else {
            Logger2.getInstance().info(LOG_TAG, "STOP DOWNLOAD BATCHES: Queue was empty, nothing to stop!");
        }
    }

     /*!
     * Retrieves the individual batch of programs from the network
     *
     */
    public final ProgramResponse fetchPrograms(final List<String> channelIds, final long start, final long end) throws SimpleException, java.io.IOException {
        // Collects every page; its current program count is the offset for the next request.
        final ProgramResponse result = new ProgramResponse();
        final String channels = StringUtils.join(channelIds);
        // An empty region is sent as null.
        String tenantRegion = OttRegion.getRegion();
        ((AppComponent) AppManager.dependencies).refreshSession();
        ProgramResponse body;
        do {
            // Request a single batch of programs for the channels
            body = (ProgramResponse) guideApi.getPrograms("EPG Batch", channels, tenantRegion.isEmpty() ? null : tenantRegion, result.programs.size(), start, end).execute().body();

            // Response may be larger than can be returned in one chunk, so request again from last returned record if necessary
            if(body == null) {
                // A missing body ends the whole fetch, dropping any pages already collected.
                throw new SimpleException(ErrorType.SERVER_ERROR);
            }
            // The loop stores each response's total and stops when the collected count equals it
            // or a page comes back empty; for a total of 250 with pages of 100, 100 and 50, the
            // offsets are 0, 100 and 200.
            result.programs.addAll(body.programs);
            // Repeat fetch while the total is not reached and the last response still had programs
        } while((result.total = body.total) != result.programs.size() && body.programs.size() > 0);

        return result;
    }

    /*!
     * Describes if a batch is still needed:
     *  1. Pending for its region in the EpgRegistry.
     *  2. Covering the given time.
     *  3. Overlapping the current window.
     */
    public final boolean isBatchNeeded(BatchInfo batch, long time) {
        // An expired batch is never needed, even if it is pending.
        if (batch.getExpired()) {
            return false;
        }

        // only the first region matching the batch is checked
        boolean pending = false;
        // Only the first region whose id matches is searched, whether or not a pending match is
        // found there.
        Iterator iterator = EpgRegistry.getInstance().regionBatches.iterator();
        while (iterator.hasNext()) {
            EpgRegistry.RegionBatches regionBatches = (EpgRegistry.RegionBatches) iterator.next();
            if (!regionBatches.regionId.equals(batch.regionId)) {
                continue;
            }
            ArrayList requests = regionBatches.pendingBatches;
            if (StringUtils.hasItems(requests)) {
                Iterator requestIterator = requests.iterator();
                while (requestIterator.hasNext()) {
                    Integer index = (Integer) requestIterator.next();
                    // pendingBatches holds indexes into the region's batches list.
                    if (batch.equals((BatchInfo) regionBatches.batches.get(index))) {
                        pending = true;
                        break;
                    }
                }
            }
            break;
        }
        if (pending) {
            return true;
        }

        // If the requested time is somewhere inside the batch, it is still valid
        long startTime = batch.startTime;
        // Both ends are inclusive: a batch starting at 1000 with duration 3600 covers times 1000
        // through 4600.
        if (startTime <= time && time <= batch.duration + startTime) {
            return true;
        }

        long windowStart = this.windowStart;
        if (windowStart > 0L) {
            // If part of the batch is inside the window, it is still valid
            long windowEnd = this.windowEnd;
            // The window is half open, from windowStart up to but not including windowEnd. With a
            // window of 100 to 200, a batch from 50 to 350 has neither its start nor its end
            // inside it, so it is not kept by this check.
            if (windowStart <= startTime && startTime < windowEnd) {
                return true;
            }
            long endTime = startTime + batch.duration;
            if (windowStart <= endTime && endTime < windowEnd) {
                return true;
            }
        }
        return false;
    }

    public interface LoaderCallback {
    }


    /**
     * Names threads EpgLoader-1, EpgLoader-2 and so on, counting from 1 across all threads it
     * makes.
     */
    public final static class EpgThreadFactory implements ThreadFactory {
        public final ThreadGroup group;
        public final AtomicInteger counter = new AtomicInteger(1);
        public final String namePrefix;

        public EpgThreadFactory() {
            final SecurityManager s = System.getSecurityManager();
            // The thread group comes from the security manager when one is installed, otherwise
            // from the calling thread.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "EpgLoader-";
        }

        @Override
        public final Thread newThread(final Runnable runnable) {
            // A stack size of 0 lets the platform choose the default.
            final Thread t = new Thread(group, runnable, namePrefix + counter.getAndIncrement(), 0);
            // Non-daemon threads
            if(t.isDaemon())
                t.setDaemon(false);
            // Normal priority
            if(t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
