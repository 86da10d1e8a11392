package filters;

/**
 * Display parameters for loading the details of one content item: the network the episodes are
 * limited to (null for any network), whether all episodes are shown, and an optional configuration
 * value that a content reference applies.
 */
public final class EpisodeFilter {
    /** The display mode this filter was made for. */
    public final int mode;
    /** The network the episodes are limited to, or null for any network. */
    public String network;
    /** Whether all episodes are shown instead of those of the network only. */
    public boolean all;
    /** A configuration value handed on to content references. */
    public Object value;
    /** Whether the configuration value is to be applied. */
    public boolean applied;

    public EpisodeFilter(int mode) {
        this.mode = mode;
    }

    /**
     * A filter limited to one network; a null or empty network shows all episodes.
     */
    public EpisodeFilter(String network) {
        this.mode = 0;
        this.network = network;
        this.all = network == null || network.isEmpty();
    }

    @Override
    public String toString() {
        return "EpisodeFilter(mode=" + mode + ", network=" + network + ", all=" + all + ")";
    }
}
