package sorting;

import com.symerex.client.connect.core.datasources.ContentData;

import comparators.EpisodeComparator;

import java.util.Comparator;

import personalization.RecentsEntry;

/**
 * Orders list items; kind picks the order.
 * Kind 9: episodes (ContentData) the latest first: EpisodeComparator's season and episode order
 * reversed, so an episode's next one is the entry before it (see ResumeEpisodeFinder).
 * Kind 10: recents entries, the most recently watched first.
 */
@SuppressWarnings("rawtypes")
public final class ItemComparator implements Comparator {
    public final int kind;
    private final EpisodeComparator episodes = new EpisodeComparator();

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 9:
                return episodes.compare((ContentData) second, (ContentData) first);
            case 10:
                return Long.compare(((RecentsEntry) second).item.creation_time, ((RecentsEntry) first).item.creation_time);
            default:
                throw new IllegalArgumentException("Unknown comparator kind " + kind);
        }
    }
}
