/*
 * Turns a content item into one ContentDetails load and picks the source by type. A guide program
 * is fetched through ProgramFactory and mapped with the filter. A series loads a
 * SeriesRecordingModel2 and then builds its result in a LoaderCallable. Any other type builds an
 * episode or movie info model chosen by the content type. Each returned load subscribes on the io
 * scheduler, and the caller picks the thread it observes on.
 */
package app.content;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.DataSourceResultMapper;
import com.symerex.client.connect.core.epg.ProgramFactory;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.models.MovieInfoModel;
import com.symerex.client.connect.core.models.SeriesRecordingModel2;

import filters.EpisodeFilter;

import info.InfoModel;

import rx.Single;
import rx.schedulers.Schedulers;

public final class ContentLoader {
    // Picks the loader from the ordinals of the content's type and asset type
    public static Single<ContentDetails> loadContent(ContentData contentData, EpisodeFilter filter) {
        // Delegates with the item's own type, so the two forms differ only in where the type comes
        // from.
        return loadContent(contentData, filter, contentData.type);
    }

    /** As above, the loader picked by {@code type}: a program read from the guide loads as its content type (NONE). */
    public static Single<ContentDetails> loadContent(ContentData contentData, EpisodeFilter filter, ContentData.Type type) {
        // A null filter yields a null network. The network is passed to the series model, and in
        // the PROGRAM branch it decides whether all is set on the filter.
        String network = (String) (filter != null ? filter.network : null);
        switch (type) {
            case PROGRAM:
                if (network == null) {
                    filter.all = true;
                }
                return (Single) ProgramFactory.fetchProgram(contentData.id).subscribeOn(Schedulers.io()).flatMap(new DataSourceResultMapper(filter, 8));
            case SERIES:
                SeriesRecordingModel2 series = new SeriesRecordingModel2(contentData, network);
                // Single.defer builds the callable only when the deferred single is subscribed,
                // and andThen subscribes to it only after the model's load completes.
                return (Single) series.load().subscribeOn(Schedulers.io()).andThen(Single.defer((java.util.concurrent.Callable) new LoaderCallable(0, series, filter)));
            default:
                InfoModel contentModel = null;
                switch (contentData.contentType) {
                    case EPISODE:
                    case SEGMENT:
                        EpisodeInfoModel.Builder builder = new EpisodeInfoModel.Builder(contentData);
                        builder.setFilter(filter);
                        contentModel = new EpisodeInfoModel(builder);
                        break;
                    case MOVIE:
                    case CLIP:
                    case MUSIC:
                        MovieInfoModel.Builder movieBuilder = new MovieInfoModel.Builder(contentData);
                        movieBuilder.setFilter(filter);
                        contentModel = new MovieInfoModel(movieBuilder);
                        break;
                }
                if (contentModel != null) {
                    // The model itself is the result, emitted only once its own load completes.
                    return contentModel.load().subscribeOn(Schedulers.io()).andThen(Single.just((ContentDetails) contentModel));
                }
                // Content types other than the five handled above give no loader and null is
                // returned, so callers check for null before subscribing.
                return null;
        }
    }
}
