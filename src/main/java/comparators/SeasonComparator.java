package comparators;

import app.tiles2.SeasonModelData;

import java.util.Comparator;

/**
 * Orders seasons by their number, ascending; seasons whose name is not a number come last, in
 * the order of their names.
 */
public final class SeasonComparator implements Comparator<SeasonModelData> {

    @Override
    public int compare(SeasonModelData first, SeasonModelData second) {
        int byNumber = EpisodeComparator.compareNumbers(first.name, second.name);
        if (byNumber != 0) {
            return byNumber;
        }
        return first.name.compareTo(second.name);
    }
}
