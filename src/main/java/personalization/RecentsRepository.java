/*
 * Contract for a per-user recents cache: lookups by ref id, cached and fetched lists as Singles, a
 * change stream, playback positions, saving new items and clearing everything.
 */
package personalization;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

public interface RecentsRepository {

    RecentsEntry findEntry(String refId);

    Observable<Boolean> changes();

    Single<List<RecentsEntry>> observeRecents();

    Single<List<RecentsEntry>> loadCachedRecents();

    Single<List<RecentsEntry>> syncAndFetch(RecentsQuery query);

    long getPlaybackPosition(String refId);

    List<RecentsEntry> getCachedRecents();

    Single saveRecents(ArrayList recentsEntries);

    void clearAll();
}
