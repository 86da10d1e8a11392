package personalization;

import com.symerex.client.rest.data.RecentsListItem;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Last step of posting new recents, run once the backend took them: stores each item for user uid
 * as synced, tells listeners the recents changed, and yields TRUE.
 */
public final class RecentsSaveCallable implements Callable<Boolean> {
    public final RecentsRepositoryImpl owner;
    public final String uid;
    public final List<RecentsListItem> items;

    public RecentsSaveCallable(RecentsRepositoryImpl owner, String uid, List<RecentsListItem> items) {
        this.owner = owner;
        this.uid = uid;
        this.items = items;
    }

    @Override
    public Boolean call() {
        for (RecentsListItem item : items) {
            RecentsEntry entry = new RecentsEntry(item);
            entry.synced = true;
            owner.store.put(uid, entry);
        }
        owner.notifyChanged();
        return Boolean.TRUE;
    }
}
