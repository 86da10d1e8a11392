package filters;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingUtils;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * Keeps the items of a stream that can be shown; kind 25 keeps the episodes a series page may
 * open first: content items that have an id.
 */
public final class ContentFilter implements Predicate<Object> {

    private final int kind;

    public ContentFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object item) {
        if (kind == 25) {
            return item instanceof ContentData && ((ContentData) item).id != null && !((ContentData) item).id.isEmpty();
        }
        return item != null;
    }

    /**
     * Whether a recorded item is complete, so a collection lists it with its loaded items; the
     * others (partial, failed or still to finish) wait with its pending items.
     */
    public static boolean matches(ContentData data) {
        return data != null && RecordingUtils.isCompleted(data);
    }
}
