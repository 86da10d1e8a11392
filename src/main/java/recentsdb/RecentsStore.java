package recentsdb;

import com.symerex.client.personalization.objectbox.RecentsData;
import com.symerex.client.personalization.objectbox.SearchRecentsData;
import com.symerex.client.rest.data.RecentsListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import personalization.RecentsEntry;

/**
 * The recently watched items of each profile (and their recent searches), kept in the
 * personalization store. An item is stored once per profile and reference id.
 */
public final class RecentsStore {
    public final Box<RecentsData> itemsBox;
    public final Box<SearchRecentsData> entriesBox;
    /** The store both boxes belong to, for work that must run in one transaction. */
    public final BoxStore store;

    public RecentsStore(BoxStore boxStore) {
        this.store = boxStore;
        this.itemsBox = boxStore.boxFor(RecentsData.class);
        this.entriesBox = boxStore.boxFor(SearchRecentsData.class);
    }

    /** The item of refId for userId, or null. */
    public synchronized RecentsEntry find(String userId, String refId) {
        RecentsData data = findData(userId, refId);
        return data == null ? null : toEntry(data);
    }

    /** Stores the entry for userId, replacing the one of the same reference id. */
    public synchronized void put(String userId, RecentsEntry entry) {
        RecentsData data = findData(userId, entry.item.ref_id);
        if (data == null) {
            data = new RecentsData();
        }
        fill(data, userId, entry);
        itemsBox.put(data);
    }

    /** All items of userId, most recently created first. */
    public synchronized List<RecentsEntry> getAll(String userId) {
        List<RecentsData> all = forUser(userId);
        Collections.sort(all, (a, b) -> Long.compare(b.created_time, a.created_time));
        List<RecentsEntry> entries = new ArrayList<>(all.size());
        for (RecentsData data : all) {
            entries.add(toEntry(data));
        }
        return entries;
    }

    /** The same as {@link #getAll}. */
    public List<RecentsEntry> fetch(String userId) {
        return getAll(userId);
    }

    /** Makes entries the whole list of userId. */
    public synchronized void replaceAll(String userId, List<RecentsEntry> entries) {
        store.runInTx(() -> {
            itemsBox.remove(forUser(userId));
            for (RecentsEntry entry : entries) {
                RecentsData data = new RecentsData();
                fill(data, userId, entry);
                itemsBox.put(data);
            }
        });
    }

    /** The box of the recently watched items. */
    public Box<RecentsData> getBox() {
        return itemsBox;
    }

    /** The stored rows of userId's items, in no particular order. */
    public synchronized List<RecentsData> getRecents(String userId) {
        return forUser(userId);
    }

    private RecentsData findData(String userId, String refId) {
        if (refId == null) {
            return null;
        }
        for (RecentsData data : forUser(userId)) {
            if (refId.equals(data.ref_id)) {
                return data;
            }
        }
        return null;
    }

    private List<RecentsData> forUser(String userId) {
        List<RecentsData> result = new ArrayList<>();
        for (RecentsData data : itemsBox.getAll()) {
            if (userId != null && userId.equals(data.profile_id)) {
                result.add(data);
            }
        }
        return result;
    }

    private static void fill(RecentsData data, String userId, RecentsEntry entry) {
        RecentsListItem item = entry.item;
        data.profile_id = userId;
        data.ref_id = item.ref_id;
        data.ref_type = item.ref_type;
        data.series_id = item.series_id;
        data.shared_ref_id = item.shared_ref_id;
        data.category = item.category;
        data.em_format = item.em_format;
        data.ott_provider = item.ottProvider;
        data.created_time = item.creation_time;
        data.current_stream_position = item.current_stream_position;
        data.duration = item.duration;
        data.completed = item.completed;
        data.lineup = item.lineup;
        data.server_confirmed = entry.synced;
    }

    private static RecentsEntry toEntry(RecentsData data) {
        RecentsListItem item = new RecentsListItem();
        item.ref_id = data.ref_id;
        item.ref_type = data.ref_type;
        item.series_id = data.series_id;
        item.shared_ref_id = data.shared_ref_id;
        item.category = data.category;
        item.em_format = data.em_format;
        item.ottProvider = data.ott_provider;
        item.creation_time = data.created_time;
        item.current_stream_position = data.current_stream_position;
        item.duration = data.duration;
        item.completed = data.completed;
        item.lineup = data.lineup;
        RecentsEntry entry = new RecentsEntry(item);
        entry.synced = data.server_confirmed;
        return entry;
    }
}
