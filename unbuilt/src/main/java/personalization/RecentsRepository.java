package personalization;

import ef.j_2;
import ef.p_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Recents cached per user and kept in step with the preferences backend.
 */
public interface RecentsRepository {

    RecentsEntry findEntry(String refId);

    j_2<Boolean> changes();

    p_2<List<RecentsEntry>> observeRecents();

    p_2<List<RecentsEntry>> loadCachedRecents();

    p_2<List<RecentsEntry>> syncAndFetch(RecentsQuery query);

    long getPlaybackPosition(String refId);

    List<RecentsEntry> getCachedRecents();

    p_2 saveRecents(ArrayList recentsEntries);

    void clearAll();
}
