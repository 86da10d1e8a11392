/*
 * Action that puts the first loaded season on screen. It needs presenter.state.refModel to be set;
 * it shows the season list with the given episodes and then shows those episodes under the
 * source's first season id.
 */
package app.vending;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.SeasonEpisodes;

public final class ShowInitialEpisodes implements io.reactivex.rxjava3.functions.Action {
    public final SeriesPresenter presenter;
    public final SeasonEpisodes episodeModel;

    public ShowInitialEpisodes(SeriesPresenter seriesPresenter, SeasonEpisodes episodeModel) {
        this.presenter = seriesPresenter;
        this.episodeModel = episodeModel;
    }

    @Override
    public final void run() {
        SeriesPresenter presenter = this.presenter;
        presenter.getClass();
        Logger2.getInstance().debug("j", "Show initial set of season & episodes.");
        SeasonEpisodes episodes = this.episodeModel;
        // Seasons are shown before episodes, so the view already has the season list when the
        // episodes arrive.
        presenter.view.showSeasonAndEpisodes(presenter.state.refModel, episodes);
        presenter.view.showEpisodes(episodes, presenter.state.refModel.getFirstSeasonId());
    }
}
