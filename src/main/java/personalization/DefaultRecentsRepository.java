/*
 * Implements RecentsRepository with fixed answers: each lookup yields null, zero or an empty list,
 * and the Single methods wrap an empty list in Single.just, so a subscriber gets one empty result
 * at once.
 */
package personalization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * The recents of no one: the model used until a profile is signed in. It holds nothing, saves
 * nothing (answering FALSE) and never changes.
 */
public final class DefaultRecentsRepository implements RecentsRepository {

    @Override
    public RecentsEntry findEntry(String refId) {
        return null;
    }

    @Override
    public Observable<Boolean> changes() {
        // Observable.never emits nothing and never completes, so a subscriber waiting for change
        // notifications stays subscribed and is never called.
        return Observable.never();
    }

    @Override
    public Single<List<RecentsEntry>> observeRecents() {
        return Single.just(Collections.<RecentsEntry>emptyList());
    }

    @Override
    public Single<List<RecentsEntry>> loadCachedRecents() {
        return Single.just(Collections.<RecentsEntry>emptyList());
    }

    @Override
    public Single<List<RecentsEntry>> syncAndFetch(RecentsQuery query) {
        return Single.just(Collections.<RecentsEntry>emptyList());
    }

    @Override
    public long getPlaybackPosition(String refId) {
        return 0L;
    }

    @Override
    public List<RecentsEntry> getCachedRecents() {
        return Collections.emptyList();
    }

    @Override
    public Single saveRecents(ArrayList recentsEntries) {
        // The raw Single yields Boolean.FALSE without reading the argument, so a caller can tell
        // that nothing was stored.
        return Single.just(Boolean.FALSE);
    }

    @Override
    public void clearAll() {
    }
}
