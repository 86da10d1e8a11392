package async;

import androidx.appcompat.widget.h_2;

import com.symerex.client.connect.core.models.SeriesContentSource;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Builds the load of one season when subscribed; kind picks the load.
 * Kind 1: the on-demand episodes of a season (all seasons for an empty season number) of a
 * SeriesContentSource, read page by page; the result is a Single of the episode list.
 */
public final class SeasonCallable implements Callable<rx.Single<ArrayList>> {
    public final int kind;
    public final SeriesContentSource owner;
    public final String seasonNumber;
    public final String timezone;

    public SeasonCallable(int kind, SeriesContentSource owner, String seasonNumber, String timezone) {
        this.kind = kind;
        this.owner = owner;
        this.seasonNumber = seasonNumber;
        this.timezone = timezone;
    }

    @Override
    public rx.Single<ArrayList> call() {
        if (kind != 1) {
            throw new IllegalArgumentException("Unknown season load kind " + kind);
        }
        h_2 query = owner.createEpisodeQuery(seasonNumber, timezone);
        SearchRequest request = (SearchRequest) query.d_5;
        request.addRefType(SearchRequest.RefType.VOD);
        ArrayList episodes = owner.collectEpisodes(query);
        return rx.Single.just(episodes != null ? episodes : new ArrayList());
    }
}
