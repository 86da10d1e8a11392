/*
 * Supplier used under defer whose kind picks the work. Kind 0 creates and loads the series source
 * for an EpisodeRef and returns a Completable; kind 1 chains that load with the initial episode
 * list into an Observable; any other kind emits the first upcoming individually scheduled
 * recording of a series, or nothing. Because kind 0 returns a Completable and the others return
 * Observables, each must be wrapped by the matching defer.
 */
package app.vending;

import app.util.CoreUtils;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.CombinedSeriesSource;
import com.symerex.client.connect.core.models.SeriesContentSource;
import com.symerex.client.connect.core.models.SeriesRecordingModel2;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import java.util.Collections;
import java.util.List;
import ordering.RecordingComparator;

public final class SeriesSource implements io.reactivex.rxjava3.functions.Supplier {
    public final int kind;
    public final Object source;

    public SeriesSource(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

        @Override
        public final Object get() {
            int kind = this.kind;
            Object source = this.source;
            switch (kind) {
                case 0:
                    EpisodeRef episodeRef = (EpisodeRef) source;
                    // A ref type of "series", in any letter case, uses the ref's own id; every
                    // other type reads episodeInfo, which must already be loaded.
                    String seriesId = "series".equalsIgnoreCase(episodeRef.refType) ? episodeRef.seriesId : episodeRef.episodeInfo.content.seriesId;
                    boolean useRemote = episodeRef.useRemote;
                    String title = episodeRef.title;
                    com.symerex.client.connect.core.models.SeriesSource seriesSource = useRemote
                            ? new CombinedSeriesSource(seriesId, title, false)
                            : new SeriesContentSource(seriesId, title);
                    // refModel is stored before the load starts, so EpisodeListSupplier kind 0 and
                    // later season requests can use it.
                    episodeRef.refModel = seriesSource;
                    return CoreUtils.toV3Completable(seriesSource.load());
                case 1:
                    EpisodeRef state = ((SeriesPresenter) source).state;
                    state.getClass();
                    // New suppliers are built on every call, so each subscription gets a fresh
                    // series source.
                    SeriesSource seriesSourceSupplier = new SeriesSource(state, 0);
                    Completable seriesLoad = Completable.defer(seriesSourceSupplier);
                    EpisodeListSupplier episodeListSupplier = new EpisodeListSupplier(state, 0);
                    Single episodesLoad = Single.defer(episodeListSupplier);
                    // Episodes are emitted only once the series source has loaded.
                    return seriesLoad.andThen(episodesLoad).toObservable();
                default:
                    SeriesRecordingModel2 seriesRecordingModel = (SeriesRecordingModel2) source;
                    int i = SeriesRecordingModel2.TYPE_NONE;
                    seriesRecordingModel.getClass();
                    RecordingUtils.INSTANCE.getClass();
                    // Only series with individually scheduled recordings yield an item: the list
                    // is sorted in place with RecordingComparator(5), and its first entry is
                    // mapped to content data.
                    List<Recording> recordings = RecordingUtils.getSeriesRecordings(seriesRecordingModel.seriesId);

                    if (StringUtils.hasItems(recordings)) {
                        Logger2.getInstance().debug("r", "Series has Individually Scheduled Recordings. Finding first upcoming recording");
                        Collections.sort(recordings, new RecordingComparator(5));
                        return Observable.just(ContentDataMapper.fromRecording((Recording) recordings.get(0)));
                    }
        }
        // Reached only by the default kind when the recording list has no items, giving a
        // completion with no values.
        return Observable.empty();
    }
}
