package related;

import app.vending.SeriesPresenter;
import app.vending.ShowInitialEpisodes;
import app.vending.ShowRelatedContent;

import com.symerex.client.connect.core.models.SeasonEpisodes;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * Turns a load result of a series page into the action that shows it; kind picks which.
 * Kind 0: related content becomes a ShowRelatedContent action.
 * Kind 1: the first season's episodes become a ShowInitialEpisodes action.
 */
@SuppressWarnings("rawtypes")
public final class RelatedContentFunction implements Function {
    public final SeriesPresenter presenter;
    public final int kind;

    public RelatedContentFunction(SeriesPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        switch (kind) {
            case 0:
                return new ShowRelatedContent(presenter, (List) value);
            case 1:
                return new ShowInitialEpisodes(presenter, (SeasonEpisodes) value);
            default:
                throw new IllegalArgumentException("Unknown page result kind " + kind);
        }
    }
}
