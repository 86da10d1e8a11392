package support;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.ContentActions;

/**
 * Orders two items for a sorted list; kind picks the order.
 * Kind 24: content by start time, earliest first; equal start times by id.
 */
@SuppressWarnings("rawtypes")
public final class Comparators implements rx.functions.Func2 {
    public final int kind;

    public Comparators(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call(Object first, Object second) {
        if (kind == 24) {
            // The recording options sort content that carries its action.
            if (first instanceof ContentActions.ActionItem) {
                first = ((ContentActions.ActionItem) first).content;
                second = ((ContentActions.ActionItem) second).content;
            }
            ContentData a = (ContentData) first;
            ContentData b = (ContentData) second;
            int byStart = Long.compare(a.getStartTime(), b.getStartTime());
            if (byStart != 0) {
                return byStart;
            }
            return String.valueOf(a.id).compareTo(String.valueOf(b.id));
        }
        throw new IllegalArgumentException("Unknown comparator kind " + kind);
    }
}
