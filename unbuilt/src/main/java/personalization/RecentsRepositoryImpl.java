package personalization;

import androidx.media3.exoplayer.h0_2;
import androidx.media3.exoplayer.z_2;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.datasources.ContentMapperFunction;
import com.symerex.client.connect.core.epg.DeferredTaskCallable;
import com.symerex.client.connect.core.epg.EpgCallbackAdapter;
import com.symerex.client.rest.PrefsAPI;
import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.rest.data.RecentsPostData;
import com.symerex.client.util.StringUtils;

import compare.OrderComparator;

import app.dispatch.CallbackDispatcher;

import ef.j_2;

import io.objectbox.BoxStore;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.observable.b0_2;
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;
import io.reactivex.rxjava3.internal.operators.single.k_2;
import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import logging.LoggerProvider;

import org.slf4j.Logger;

import recentsdb.RecentsStore;

import rx.schedulers.Schedulers;

import rxschedulers.RxSchedulers;

/**
 * Repository for cached recents, synced with the preferences backend.
 */
public final class RecentsRepositoryImpl implements RecentsRepository
{
    public static final Logger LOG = LoggerProvider.getLogger(RecentsRepositoryImpl.class);

    public final RecentsStore store;
    public final ExecutorScheduler scheduler;
    public final AuthController auth;
    public final PrefsAPI prefsApi;
    /**
     * Not final: clearAll sets it to null.
     */
    public String userId;
    public final String profileId;

    public PublishSubject<Boolean> changes;

    public RecentsRepositoryImpl(BoxStore boxStore, String userId, AuthController auth, PrefsAPI prefsApi, String profileId)
    {
        this.userId = userId;
        this.auth = auth;
        this.prefsApi = prefsApi;

        // Two fixed threads with an unbounded queue, so extra tasks wait instead of being
        // rejected; both threads start now, not on the first task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new PersonalizationThreadFactory());
        executor.prestartAllCoreThreads();
        io.reactivex.rxjava3.internal.schedulers.h_2 single = RxSchedulers.single;
        this.scheduler = new ExecutorScheduler(executor);
        this.store = new RecentsStore(boxStore);
        this.profileId = profileId;
    }

    // If the user ref_id array is null or empty will return the default fetch result, otherwise in case of element array, it will fetch elements array.
    public j_2<List<RecentsEntry>> fetchRecents(final RecentsQuery query)
    {
        // Without a user or access token no request is made and an empty list is returned.
        if (!(StringUtils.isNotEmpty(userId) && StringUtils.isNotEmpty(auth.getAccessToken())))
        {
            return j_2.i(Collections.<RecentsEntry>emptyList());
        }

        List<String> idsList = StringUtils.split(query.refIds);

        // No ids still means one request, sent with ids as null, which fetches unfiltered.
        if (StringUtils.isEmptyList(idsList))
        {
            idsList = Collections.singletonList("");
        }

        ArrayList observables = new ArrayList<>();
        // One request per id, so three ids make three calls.
        for (String ids : idsList)
        {
            if (StringUtils.isEmpty(ids))
            {
                ids = null;
            }

            // An empty profileId is sent as null, and limit goes out as a string.
            j_2 observable = hu.akarnokd.rxjava3.interop.e_2.b(prefsApi.getRecents(userId, auth.getAccessToken(),
                        query.refType, query.completed, ids, (profileId.isEmpty() ? null : profileId), Integer.toString(query.limit))
                    .n(new ContentMapperFunction(16)).s(new ContentMapper(24)));

            observables.add(observable);
        }

        // Per-id results are joined into the one list this returns.
        return new io.reactivex.rxjava3.internal.operators.observable.p_2<>(observables).d(Functions.a).o().h();
    }

    @Override
    public RecentsEntry findEntry(String refId)
    {
        return store.find(userId, refId);
    }

    /**
     * Builds the combined list from one query for completed and one for in-progress items, each
     * asking for at most 100, fetched on the io scheduler, sorted, then handed to this
     * repository's pool.
     */
    public io.reactivex.rxjava3.internal.operators.single.f_2 buildRecentsSource()
    {
        HashSet<String> completedIds = new HashSet<>();
        RecentsQuery completedQuery = new RecentsQuery();
        completedQuery.completed = Boolean.TRUE.toString();
        completedQuery.limit = 100;

        if (!completedIds.isEmpty())
        {
            completedQuery.refIds = StringUtils.join(completedIds);
        }

        HashSet<String> inProgressIds = new HashSet<>();
        RecentsQuery inProgressQuery = new RecentsQuery();
        inProgressQuery.completed = Boolean.FALSE.toString();
        inProgressQuery.limit = 100;
        if (!inProgressIds.isEmpty())
        {
            inProgressQuery.refIds = StringUtils.join(inProgressIds);
        }

        // Both queries carry no ref ids, so each makes a single unfiltered request.
        j_2 completedSource = fetchRecents(completedQuery).m(RxSchedulers.io);
        j_2 inProgressSource = fetchRecents(inProgressQuery).m(RxSchedulers.io);

        j_2 recents = j_2.j(completedSource, inProgressSource).d(new EpgCallbackAdapter(4));

        j_2 merged = new io.reactivex.rxjava3.internal.operators.observable.d_2<>(recents, Functions.a());
        OrderComparator comparator = new OrderComparator(5);
        b0_2 listSingle = merged.o();

        // Sorting happens before the switch to the repository's threads.
        SingleObserveOn listSingleOut = new io.reactivex.rxjava3.internal.operators.single.j_2<>(listSingle,
            new Functions.g_2<>(comparator)).e(scheduler);
        z_2 mapFunction = new z_2(this, 10);

        return new io.reactivex.rxjava3.internal.operators.single.f_2<>(listSingleOut, mapFunction);
    }

    @Override
    public synchronized j_2<Boolean> changes()
    {
        if (changes == null)
        {
            changes = new PublishSubject<>();
        }

        return changes;
    }

    @Override
    public ef.p_2<List<RecentsEntry>> observeRecents()
    {
        return new io.reactivex.rxjava3.internal.operators.single.j_2<>(buildRecentsSource(), new CallbackDispatcher(this, 2)).g(scheduler);
    }

    @Override
    public ef.p_2<List<RecentsEntry>> loadCachedRecents()
    {
        // The cache read runs on the repository's pool, not the caller's thread.
        return new io.reactivex.rxjava3.internal.operators.single.h_2<>(new DeferredTaskCallable(this, 4)).g(scheduler);
    }

    @Override
    public ef.p_2<List<RecentsEntry>> syncAndFetch(final RecentsQuery query)
    {
        // The refresh only signals completion and its list is dropped. The query's completed text
        // passes as null when empty; otherwise "true" means true and any other text false.
        io.reactivex.rxjava3.internal.operators.completable.e_2 refreshComplete = ef.a_2.l(buildRecentsSource());
        io.reactivex.rxjava3.internal.operators.completable.g_2 postFetchSource = new io.reactivex.rxjava3.internal.operators.completable.g_2(refreshComplete);

        // Wait to post fetched data until refresh completes.
        SingleSubscribeOn querySource = new io.reactivex.rxjava3.internal.operators.single.h_2<>(new RecentsQueryCallable(this, query.refIds, query.refType, StringUtils.isNotEmpty(query.completed) ? Boolean.valueOf(query.completed) : null))
            .g(scheduler);
        return new SingleDelayWithCompletable<>(querySource, postFetchSource);
    }

    @Override
    public long getPlaybackPosition(String refId)
    {
        // Yields 0 for no entry or an unparsable position, including null; "12000" gives 12000.
        long position = 0;
        RecentsEntry entry = store.find(userId, refId);
        if (entry != null)
        {
            String posString = entry.item.current_stream_position;
            long parsed = 0L;
            try
            {
                parsed = Long.parseLong(posString);
            }
            catch (Exception ignored)
            {
            }

            position = parsed;
        }
        return position;
    }

    @Override
    public void clearAll()
    {
        RecentsStore store = this.store;
        store.itemsBox.k();
        store.entriesBox.k();
        userId = null;
    }

    @Override
    public List<RecentsEntry> getCachedRecents()
    {
        return store.getAll(userId);
    }

    // Only items with a position within their duration and with a ref id and type are saved.
    @Override
    public ef.p_2 saveRecents(ArrayList incoming)
    {
        ArrayList<RecentsListItem> news = new ArrayList<>();
        Iterator<RecentsListItem> iterator = incoming.iterator();

        while (true)
        {
            RecentsListItem item;
            String posString;
            long pos;
            long dur;
            // A missing, unparsable or negative position skips the item, and so does a missing
            // duration, which stays -1. Example: position 300 of 1200 is kept, 1300 of 1200 is
            // not.
            do
            {
                do
                {
                    if (!iterator.hasNext())
                    {
                        // Nothing to post, or no user or token, gives FALSE without any request.
                        if (!StringUtils.isEmptyList(news) && StringUtils.isNotEmpty(userId)
                                && StringUtils.isNotEmpty(auth.getAccessToken()))
                        {
                            // userId is captured now so the later chain posts and stores for the
                            // same user even if the field is cleared meanwhile.
                            String uid = userId;
                            // Shared by the snapshot action and the merge handler.
                            ArrayList observableEntries = new ArrayList<>();
                            io.reactivex.rxjava3.internal.operators.single.f_2 existingItems = this.buildRecentsSource();

                            io.reactivex.rxjava3.internal.operators.completable.e_2 refreshPreFlight = ef.a_2.l(new k_2<>(existingItems, new h0_2(6)));

                            RecentsSnapshotAction postNewRecents = new RecentsSnapshotAction(this, observableEntries, news, uid);
                            ef.a_2 preFetchSource = new io.reactivex.rxjava3.internal.operators.completable.d_2(postNewRecents).q(scheduler).c(refreshPreFlight);
                            RecentsPostData data = new RecentsPostData(news);
                            // The post call uses the older RxJava and is bridged in, subscribing
                            // on its io scheduler.
                            ef.a_2 postSource = preFetchSource.c(hu.akarnokd.rxjava3.interop.e_2.a(prefsApi.addRecents(uid, auth.getAccessToken(), data).A(Schedulers.io())));
                            ef.a_2 writerSource = postSource.n(scheduler);

                            io.reactivex.rxjava3.internal.operators.single.h_2 storedItems = new io.reactivex.rxjava3.internal.operators.single.h_2<>(new RecentsSaveCallable(this, uid, news));

                            // Local save runs only once the post chain completes; if that chain
                            // fails, the save is skipped and the merge handler supplies the
                            // result.
                            SingleDelayWithCompletable updateAndPostSync = new SingleDelayWithCompletable<>(storedItems, writerSource);
                            RecentsMergeFunction updateResponse = new RecentsMergeFunction(this, observableEntries, news);

                            return new k_2<>(updateAndPostSync, updateResponse);
                        }

                        return ef.p_2.d(Boolean.FALSE);
                    }

                    item = (RecentsListItem)iterator.next();
                    posString = item.current_stream_position;

                    long parsedPos = -1L;
                    try
                    {
                        parsedPos = Long.parseLong(posString);
                    }
                    catch (Exception ignored)
                    {
                    }

                    pos = parsedPos;
                    dur = -1L;

                    try
                    {
                        dur = Long.parseLong(item.duration);
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                while (pos < 0);
            }
            while (pos > dur);

            if (StringUtils.isNotEmpty(item.ref_id) && StringUtils.isNotEmpty(item.ref_type))
            {
                news.add(item);
            }
        }
    }

}
