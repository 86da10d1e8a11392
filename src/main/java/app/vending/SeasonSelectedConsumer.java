/*
 * Reacts to a season pick by loading the season id given at construction, ignoring the emitted
 * value, and then ending the page load subscription.
 */
package app.vending;

public final class SeasonSelectedConsumer implements io.reactivex.rxjava3.functions.Consumer {

    public final Object presenter;
    public final Object seasonId;

    public SeasonSelectedConsumer(SeriesPresenter info, String str) {
        this.presenter = info;
        this.seasonId = str;
    }

    @Override
    public final void accept(Object obj) {
        SeriesPresenter presenter = (SeriesPresenter) this.presenter;
        String seasonIndex = (String) this.seasonId;
        String selectedSeasonId = (String) obj;

        presenter.loadSeason(seasonIndex);
        // loadSeason subscribes its own Single, so disposing the page observer afterwards does not
        // cancel the season request.
        presenter.disposeObserver();
    }
}
