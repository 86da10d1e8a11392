/*
 * Action that logs a message and then hands a stored list of related items to the presenter's
 * view.
 */
package app.vending;

import com.symerex.client.connect.core.log.Logger2;
import java.util.List;

public final class ShowRelatedContent implements io.reactivex.rxjava3.functions.Action {

    public final SeriesPresenter presenter;
    public final List relatedItems;

    public ShowRelatedContent(SeriesPresenter seriesPresenter, List list) {
        this.presenter = seriesPresenter;
        this.relatedItems = list;
    }

    @Override
    public final void run() {
        SeriesPresenter presenter = this.presenter;
        presenter.getClass();
        Logger2.getInstance().debug("j", "Show related content.");
        List list = this.relatedItems;
        // The list is passed exactly as given at construction, with no copying or filtering here.
        presenter.view.showRelated(list);
    }
}
