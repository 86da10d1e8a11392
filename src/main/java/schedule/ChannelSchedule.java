package schedule;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * One period of a channel's schedule: the programs that start within {@link #duration} seconds
 * from {@link #startTime} (epoch seconds, aligned to the half hour).
 */
public final class ChannelSchedule {

    /** The length of a period: half an hour, in seconds. */
    public static final long PERIOD_SECONDS = 1800L;

    public final long startTime;
    public final long duration;
    public final List<ContentData> programs = new ArrayList<>();

    public ChannelSchedule(long startTime) {
        this(startTime, PERIOD_SECONDS);
    }

    public ChannelSchedule(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
    }
}
