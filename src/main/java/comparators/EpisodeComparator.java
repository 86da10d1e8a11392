package comparators;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataUtils;

import java.util.Comparator;

/**
 * Orders episodes by season number, then episode number, both ascending; an episode without a
 * number comes after the numbered ones. Equal numbers keep their order.
 */
public final class EpisodeComparator implements Comparator<ContentData> {

    @Override
    public int compare(ContentData first, ContentData second) {
        int bySeason = compareNumbers(ContentDataUtils.getSeasonNumber(first), ContentDataUtils.getSeasonNumber(second));
        if (bySeason != 0) {
            return bySeason;
        }
        return compareNumbers(ContentDataUtils.getEpisodeNumber(first), ContentDataUtils.getEpisodeNumber(second));
    }

    /**
     * Compares two numbers given as text; text that is not a number sorts last.
     */
    static int compareNumbers(String first, String second) {
        return Long.compare(toNumber(first), toNumber(second));
    }

    static long toNumber(String value) {
        if (value == null) {
            return Long.MAX_VALUE;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
