package schedule;

/**
 * Loads a channel's schedule page by page and cuts it into {@link ChannelSchedule} periods.
 */
public final class ScheduleLoader {

    /** Whether more pages follow the one just read. */
    public interface Paging {
        boolean hasMore();
    }

    /** What the schedule is loaded for. */
    public static final class Params {
        /** Programs that start before this time (epoch seconds) are left out. */
        public final long minStartTime;
        public final Paging paging;

        public Params(long minStartTime, Paging paging) {
            this.minStartTime = minStartTime;
            this.paging = paging;
        }
    }

    /** The schedule's first period, which also keeps programs that began before it. */
    public static final class Owner {
        public final long startTime;

        public Owner(long startTime) {
            this.startTime = startTime;
        }
    }

    /** Builds the periods from the pages as they arrive; the open period is kept between pages. */
    public static final class ScheduleBuilder {
        public final Params params;
        public final Owner owner;
        public ChannelSchedule currentSchedule;

        public ScheduleBuilder(Params params, Owner owner) {
            this.params = params;
            this.owner = owner;
        }
    }
}
