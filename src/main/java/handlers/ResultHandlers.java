package handlers;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.CombinedSeriesSource;
import com.symerex.client.connect.core.models.SeasonEpisodes;
import com.symerex.client.connect.core.models.SeriesContentSource;

/**
 * Handles the result of a load; kind picks what is done.
 * Kind 4 (a SeriesContentSource): logs a failed season load (the error goes on to the caller).
 * Kind 9 (a CombinedSeriesSource): merges the content and recording episodes of a season.
 * Kind 12: logs a failed background load.
 */
@SuppressWarnings("rawtypes")
public final class ResultHandlers implements rx.functions.Action1, rx.functions.Func2 {
    public final Object target;
    public final int kind;

    public ResultHandlers(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public ResultHandlers(int kind) {
        this(null, kind);
    }

    @Override
    public void call(Object value) {
        switch (kind) {
            case 4: {
                SeriesContentSource source = (SeriesContentSource) target;
                Logger2.getInstance().error("SeriesContentSource", "Failed to load episodes of series " + source.seriesId + ": " + value);
                break;
            }
            default:
                Logger2.getInstance().error("ResultHandlers", "Load failed: " + value);
                break;
        }
    }

    @Override
    public Object call(Object first, Object second) {
        if (kind == 9) {
            return CombinedSeriesSource.mergeSeasonResults((CombinedSeriesSource) target, (SeasonEpisodes) first, (SeasonEpisodes) second);
        }
        throw new IllegalArgumentException("Unknown combine kind " + kind);
    }
}
