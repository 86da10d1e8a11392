package support;

import com.symerex.client.connect.core.models.SeasonEpisodes;

import java.util.List;

/**
 * Combines two results into one; kind picks how.
 * Kind 23: the episodes of a season and its upcoming episodes become one SeasonEpisodes.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class Combiners implements rx.functions.Func2 {
    public final int kind;

    public Combiners(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call(Object first, Object second) {
        if (kind == 23) {
            return new SeasonEpisodes((List) first, (List) second);
        }
        throw new IllegalArgumentException("Unknown combiner kind " + kind);
    }
}
