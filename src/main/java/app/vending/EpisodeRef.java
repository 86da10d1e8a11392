/*
 * Mutable page state shared by the presenter and its suppliers. The constructor fixes the
 * identifying strings, and the loading chain later fills seriesModel for series refs, episodeInfo
 * for other refs, and refModel with the series source.
 */
package app.vending;

import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.models.RelatedContentLoader;
import com.symerex.client.connect.core.models.SeriesRecordingModel2;

public final class EpisodeRef {

    public final String seriesId;
    public final String refType;
    public final String seasonId;
    public final String episodeRef;
    public final String title;
    public final RelatedContentLoader cache;
    /**
     * Always true, so SeriesSource kind 0 always builds a CombinedSeriesSource.
     */
    public final boolean useRemote = true;

    public EpisodeInfoModel episodeInfo;
    public SeriesRecordingModel2 seriesModel;
    /**
     * Null until SeriesSource kind 0 runs; loadSeason and ShowInitialEpisodes both read it.
     */
    public com.symerex.client.connect.core.models.SeriesSource refModel;

    public EpisodeRef(String seriesReference, String refType, String startSeasonId, String episodeReference, String episodeTitle) {
        this.cache = new RelatedContentLoader();
        this.seriesId = seriesReference;
        this.refType = refType;
        this.seasonId = startSeasonId;
        this.episodeRef = episodeReference;
        this.title = episodeTitle;
     }
}
