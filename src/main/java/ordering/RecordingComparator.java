package ordering;

import com.symerex.client.rest.data.Recording;

import java.util.Comparator;

/**
 * Orders recordings; kind 5 puts them by start time, earliest first (so the first one is the next
 * to record or the earliest recorded). Other kinds order by creation time, earliest first.
 */
public final class RecordingComparator implements Comparator<Recording> {

    private final int kind;

    public RecordingComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Recording first, Recording second) {
        if (kind == 5) {
            return Long.compare(first.start_time, second.start_time);
        }
        return Long.compare(first.creation_time, second.creation_time);
    }
}
