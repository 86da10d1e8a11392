/*
 * Keeps a per-user cache of recents in a RecentsStore and syncs it with the preferences backend
 * through PrefsAPI. Network calls run on io schedulers; store work and result handling run on a
 * private two-thread executor. buildRecentsSource fetches completed and then in-progress recents,
 * and it is the refresh step that observeRecents, syncAndFetch and saveRecents build on. userId is
 * the shared state that requests and store calls key on, and clearAll nulls it.
 */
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

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.objectbox.BoxStore;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;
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

import org.slf4j.LoggerFactory;

import org.slf4j.Logger;

import recentsdb.RecentsStore;

import session.StoreRequest;

import cloudsync.CloudSyncManager;

import rx.schedulers.Schedulers;

import rxschedulers.RxSchedulers;

/**
 * Repository for cached recents, synced with the preferences backend.
 */
public final class RecentsRepositoryImpl implements RecentsRepository, StoreRequest, CloudSyncManager
{
    public static final Logger LOG = LoggerFactory.getLogger(RecentsRepositoryImpl.class);

    public final RecentsStore store;
    /**
     * Runs store work and result handling on the two prestarted Personalization threads.
     */
    public final ExecutorScheduler scheduler;
    public final AuthController auth;
    public final PrefsAPI prefsApi;
    /**
     * Not final because clearAll sets it to null; methods read its current value, so calls made
     * after clearAll see null.
     */
    public String userId;
    public final String profileId;

    /**
     * Created lazily by changes() and null until then, which getSyncEvents and notifyChanged must
     * tolerate.
     */
    public PublishSubject<Boolean> changes;

    public RecentsRepositoryImpl(BoxStore boxStore, String userId, AuthController auth, PrefsAPI prefsApi, String profileId)
    {
        this.userId = userId;
        this.auth = auth;
        this.prefsApi = prefsApi;

        // Two core and two maximum threads with an unbounded queue: extra tasks wait in FIFO order
        // instead of spawning threads, and both threads start now rather than on the first task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new PersonalizationThreadFactory());
        executor.prestartAllCoreThreads();
        io.reactivex.rxjava3.internal.schedulers.SingleScheduler single = RxSchedulers.single;
        this.scheduler = new ExecutorScheduler(executor, false, false);
        this.store = new RecentsStore(boxStore);
        this.profileId = profileId;
    }

    // If the user ref_id array is null or empty will return the default fetch result, otherwise in case of element array, it will fetch elements array.
    public Observable<List<RecentsEntry>> fetchRecents(final RecentsQuery query)
    {
        // Without both a user id and an access token no request is made; the caller gets one empty
        // list.
        if (!(StringUtils.isNotEmpty(userId) && StringUtils.isNotEmpty(auth.getAccessToken())))
        {
            return Observable.just(Collections.<RecentsEntry>emptyList());
        }

        List<String> idsList = StringUtils.split(query.refIds);

        // When there are no ids to look up, one empty-string entry takes their place so the loop
        // below still issues exactly one request.
        if (StringUtils.isEmptyList(idsList))
        {
            idsList = Collections.singletonList("");
        }

        ArrayList observables = new ArrayList<>();
        for (String ids : idsList)
        {
            if (StringUtils.isEmpty(ids))
            {
                // An empty id chunk is sent as null rather than as an empty string.
                ids = null;
            }

            // Each chunk becomes its own RxJava 1 request, converted to RxJava 3; an empty
            // profileId is sent as null and the limit as text, so 100 becomes "100".
            Observable observable = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(prefsApi.getRecents(userId, auth.getAccessToken(),
                        query.refType, query.completed, ids, (profileId.isEmpty() ? null : profileId), Integer.toString(query.limit))
                    .flatMapIterable(new ContentMapperFunction(16)).map(new ContentMapper(24)));

            observables.add(observable);
        }

        // merge subscribes to every request at once, and toList emits one list after all of them
        // complete; any failing request fails the whole result.
        return Observable.merge((Iterable) observables).toList().toObservable();
    }

    @Override
    public RecentsEntry findEntry(String refId)
    {
        return store.find(userId, refId);
    }

    public Single buildRecentsSource()
    {
        // Both id sets are empty here, so refIds stays null and each query asks only by completed
        // state, up to 100 items.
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

        // Both fetches are subscribed on the io scheduler; the Single is cold, so each subscriber
        // triggers new requests.
        Observable completedSource = fetchRecents(completedQuery).subscribeOn(RxSchedulers.io);
        Observable inProgressSource = fetchRecents(inProgressQuery).subscribeOn(RxSchedulers.io);

        // concat subscribes to the in-progress fetch only after the completed one finishes, so
        // completed results come first.
        Observable recents = Observable.concat(completedSource, inProgressSource).flatMap(new EpgCallbackAdapter(4));

        // distinct keeps the first of equal elements, which with the concat order is the one from
        // the completed fetch.
        Observable merged = recents.distinct(Functions.identity());
        OrderComparator comparator = new OrderComparator(5);
        Single listSingle = merged.toList();

        // The sorted list moves to the private scheduler before doOnSuccess, so that side effect
        // runs on a Personalization thread.
        Single listSingleOut = listSingle.map(
            Functions.listSorter(comparator)).observeOn(scheduler);
        z_2 mapFunction = new z_2(this, 10);

        return listSingleOut.doOnSuccess(mapFunction);
    }

    @Override
    public synchronized Observable<Boolean> changes()
    {
        if (changes == null)
        {
            changes = PublishSubject.create();
        }

        return changes;
    }

    @Override
    public Single<List<RecentsEntry>> observeRecents()
    {
        return buildRecentsSource().map(new CallbackDispatcher(this, 2)).subscribeOn(scheduler);
    }

    @Override
    public Single<List<RecentsEntry>> loadCachedRecents()
    {
        return ((Single) Single.fromCallable(new DeferredTaskCallable(this, 4))).subscribeOn(scheduler);
    }

    @Override
    public Single<List<RecentsEntry>> syncAndFetch(final RecentsQuery query)
    {
        // A refresh failure is turned into completion, so the query below still runs against
        // whatever the store holds.
        Completable refreshComplete = Completable.fromSingle(buildRecentsSource());
        Completable postFetchSource = refreshComplete.onErrorComplete();

        // Wait to post fetched data until refresh completes.
        Single querySource = Single.fromCallable(new RecentsQueryCallable(this, query.refIds, query.refType, StringUtils.isNotEmpty(query.completed) ? Boolean.valueOf(query.completed) : null))
            .subscribeOn(scheduler);
        // delaySubscription starts the query only after the refresh finishes; the completed text
        // maps case-insensitively, so "True" becomes true and "no" becomes false, while null or
        // empty is passed on as null.
        return querySource.delaySubscription(postFetchSource);
    }

    @Override
    public long getPlaybackPosition(String refId)
    {
        // A missing entry and an unparsable position both give 0: "4500" gives 4500, but null or
        // "4.5" gives 0.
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
        // Removes every stored item and entry, not only the current user's, then forgets the user.
        store.itemsBox.removeAll();
        store.entriesBox.removeAll();
        userId = null;
    }

    @Override
    public List<RecentsEntry> getCachedRecents()
    {
        return store.getAll(userId);
    }

    // Only items with a position within their duration and with a ref id and type are saved.
    @Override
    public Single saveRecents(ArrayList incoming)
    {
        ArrayList<RecentsListItem> news = new ArrayList<>();
        Iterator<RecentsListItem> iterator = incoming.iterator();

        while (true)
        {
            RecentsListItem item;
            String posString;
            long pos;
            long dur;
            // The inner loop skips items whose position doesn't parse or is negative; the outer
            // loop skips items whose position exceeds the duration. A duration that doesn't parse
            // stays -1, so such items drop too: position "300" with duration "1200" is kept, while
            // "1500" with "1200", or "0" with no duration, is not.
            do
            {
                do
                {
                    if (!iterator.hasNext())
                    {
                        if (!StringUtils.isEmptyList(news) && StringUtils.isNotEmpty(userId)
                                && StringUtils.isNotEmpty(auth.getAccessToken()))
                        {
                            // The user id is captured once, so the snapshot, the post and the save
                            // all use the same user even if clearAll runs meanwhile.
                            String uid = userId;
                            ArrayList observableEntries = new ArrayList<>();
                            Single existingItems = this.buildRecentsSource();

                            // The refresh's errors are replaced with a value, so a failed refresh
                            // does not stop the post that follows it.
                            Completable refreshPreFlight = Completable.fromSingle(existingItems.onErrorReturn(new h0_2(6)));

                            RecentsSnapshotAction postNewRecents = new RecentsSnapshotAction(this, observableEntries, news, uid);
                            // Steps run in this order: RecentsSnapshotAction, then the refresh,
                            // then the POST on the io scheduler, then a hop back to the private
                            // scheduler.
                            Completable preFetchSource = Completable.fromRunnable(postNewRecents).observeOn(scheduler).andThen(refreshPreFlight);
                            RecentsPostData data = new RecentsPostData(news);
                            Completable postSource = preFetchSource.andThen(hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(prefsApi.addRecents(uid, auth.getAccessToken(), data).subscribeOn(Schedulers.io())));
                            Completable writerSource = postSource.observeOn(scheduler);

                            Single storedItems = Single.fromCallable(new RecentsSaveCallable(this, uid, news));

                            // RecentsSaveCallable is subscribed only after the snapshot, the
                            // refresh and the POST all complete.
                            Single updateAndPostSync = storedItems.delaySubscription(writerSource);
                            // On failure anywhere in the chain, this writes observableEntries (the
                            // list RecentsSnapshotAction was given) to the store, and the result
                            // becomes FALSE.
                            RecentsMergeFunction updateResponse = new RecentsMergeFunction(this, observableEntries, news);

                            return updateAndPostSync.onErrorReturn(updateResponse);
                        }

                        // Nothing passed the filter, or there is no user or token: resolves to
                        // FALSE without any request.
                        return Single.just(Boolean.FALSE);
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

            // An item with a valid position is still dropped when its ref id or ref type is empty.
            if (StringUtils.isNotEmpty(item.ref_id) && StringUtils.isNotEmpty(item.ref_type))
            {
                news.add(item);
            }
        }
    }

    @Override
    public RecentsStore getStore()
    {
        return store;
    }

    @Override
    public String getUserId()
    {
        return userId;
    }

    @Override
    public synchronized PublishSubject<Boolean> getSyncEvents()
    {
        return changes;
    }

    /** Tells whoever watches {@link #changes()} that the recents changed. */
    public void notifyChanged()
    {
        // Does nothing until someone has called changes(), since until then there is no subject to
        // publish to.
        PublishSubject<Boolean> subject = getSyncEvents();
        if (subject != null)
        {
            subject.onNext(Boolean.TRUE);
        }
    }

    /**
     * Takes a fresh list of the user's recents from the backend: it becomes the user's cached
     * list, every entry marked synced, and is passed on.
     */
    public List<RecentsEntry> storeFetched(List<RecentsEntry> fetched)
    {
        String uid = userId;
        // With no current user, nothing is marked or stored, but the list is still returned
        // unchanged.
        if (uid != null)
        {
            for (RecentsEntry entry : fetched)
            {
                entry.synced = true;
            }
            store.replaceAll(uid, fetched);
        }
        return fetched;
    }
}
