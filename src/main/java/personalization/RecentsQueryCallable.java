package personalization;

import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads the cached recents of the repository's user that match a query: by reference ids (comma
 * separated; none means all), by reference type, and by completion (null means either).
 */
public final class RecentsQueryCallable implements Callable<List<RecentsEntry>> {
    public final RecentsRepositoryImpl owner;
    public final String refIds;
    public final String refType;
    public final Boolean completed;

    public RecentsQueryCallable(RecentsRepositoryImpl owner, String refIds, String refType, Boolean completed) {
        this.owner = owner;
        this.refIds = refIds;
        this.refType = refType;
        this.completed = completed;
    }

    @Override
    public List<RecentsEntry> call() {
        List<String> ids = StringUtils.split(refIds);
        List<RecentsEntry> result = new ArrayList<>();
        for (RecentsEntry entry : owner.store.getAll(owner.userId)) {
            if (!StringUtils.isEmptyList(ids) && !ids.contains(entry.item.ref_id)) {
                continue;
            }
            if (StringUtils.isNotEmpty(refType) && !refType.equalsIgnoreCase(entry.item.ref_type)) {
                continue;
            }
            if (completed != null && completed != entry.item.completed) {
                continue;
            }
            result.add(entry);
        }
        return result;
    }
}
