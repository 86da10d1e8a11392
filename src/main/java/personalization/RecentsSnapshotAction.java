package personalization;

import com.symerex.client.rest.data.RecentsListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of posting new recents: notes the items about to be posted for user uid in the
 * list shared with the merge handler, so that if the post fails the handler can keep them
 * locally.
 */
public final class RecentsSnapshotAction implements Runnable {
    public final RecentsRepositoryImpl owner;
    public final ArrayList snapshot;
    public final List<RecentsListItem> items;
    public final String uid;

    public RecentsSnapshotAction(RecentsRepositoryImpl owner, ArrayList snapshot, List<RecentsListItem> items, String uid) {
        this.owner = owner;
        this.snapshot = snapshot;
        this.items = items;
        this.uid = uid;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        synchronized (snapshot) {
            snapshot.clear();
            snapshot.addAll(items);
        }
        RecentsRepositoryImpl.LOG.debug("posting {} recents for {}", items.size(), uid);
    }
}
