/*
 * Screen contract into which the presenter and its actions push loaded series data, episodes,
 * related items, episode info and errors.
 */
package app.vending;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.models.SeasonEpisodes;
import com.symerex.client.connect.core.models.SeriesRecordingModel2;
import com.symerex.client.connect.core.models.SeriesSource;

import java.util.List;

public interface SeriesView
{
    void showSeries(SeriesRecordingModel2 series);

    void showEpisode(ContentData episode);

    void showSeasonAndEpisodes(SeriesSource source, SeasonEpisodes episodes);

    /**
     * Both callers pass a season id as the second argument: loadSeason passes its requested id,
     * and ShowInitialEpisodes passes the first season id.
     */
    void showEpisodes(SeasonEpisodes episodes, String title);

    void showRelated(List<ContentData> related);

    void showEpisodeInfo(EpisodeInfoModel model);

    void showError(Throwable e);
}
