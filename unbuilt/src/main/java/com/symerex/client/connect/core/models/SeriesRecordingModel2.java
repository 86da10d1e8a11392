package com.symerex.client.connect.core.models;

import androidx.media3.exoplayer.b0_2;
import androidx.media3.exoplayer.h0_2;
import androidx.media3.exoplayer.z_2;

import app.core.AppComponent;
import app.content.ContentDetails;
import app.dispatch.CallbackDispatcher;
import filters.ContentFilter;
import app.launch.StepFunction;
import app.media.url.SwitchedCallback;
import personalization.RecentsRepository;
import app.util.CoreUtils;
import app.vending.CallbackHandler;
import app.vending.SeriesSource;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.PinLoginListener;
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptionsFactory;

import io.reactivex.rxjava3.internal.operators.maybe.MaybeOnErrorNext;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeSwitchIfEmpty;
import io.reactivex.rxjava3.internal.operators.observable.ObservableConcatMap;
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.observable.w_2;
import io.reactivex.rxjava3.internal.operators.observable.x_2;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;

import java.util.Objects;

/**
 * Series model for the recording view. It loads series content, details, recording options, the
 * episode list and one selected episode.
 */
public final class SeriesRecordingModel2 extends SeriesModel implements ContentDetails {
    public static final int TYPE_NONE = 0;

    public final String contentId;

    public final SeriesRecordingOptionsFactory recordingOptionsFactory;
    public final RecentsRepository settings;

    public boolean loaded = false;
    public ContentData selectedEpisode;
    public ContentData previousEpisode;
    public ContentData nextEpisode;

    /**
     * Each instance builds its own options factory from AppManager.dependencies, so those
     * dependencies must be set before construction.
     */
    public SeriesRecordingModel2(String seriesId, String content_id, String tvRegion) {
        super(seriesId, tvRegion);
        this.recordingOptionsFactory = new SeriesRecordingOptionsFactory(AppManager.dependencies);
        this.contentId = content_id;
        this.settings = ((AppComponent) AppManager.dependencies).getRecentsRepository();
    }

    /**
     * The region comes from the user's sorted region at construction time and does not change
     * afterwards.
     */
    public SeriesRecordingModel2(ContentData content, String content_id) {
        super(content, ((AppComponent) AppManager.dependencies).getRegionProvider().getSortedUserRegion());
        this.recordingOptionsFactory = new SeriesRecordingOptionsFactory(AppManager.dependencies);
        this.contentId = content_id;
        this.settings = ((AppComponent) AppManager.dependencies).getRecentsRepository();
    }

    @Override
    public final rx.b_2 load() {
        // Five sources: series content, details, recording options, episode list and the episode to show
        ef.e_2[] sources = new ef.e_2[5];
        ContentData content = this.content;
        String seriesId = this.seriesId;
        ef.a_2 contentLoad;
        // Content that is already known skips the series fetch, so only missing content costs a
        // request.
        if (content == null) {
            SingleSubscribeOn seriesFetch = SeriesModel.fetchSeries(seriesId).g(mf.a_2.c);
            ClearFieldsDismissListener contentListener = new ClearFieldsDismissListener(this, 3);
            io.reactivex.rxjava3.internal.operators.single.f_2 contentMap = new io.reactivex.rxjava3.internal.operators.single.f_2<>(seriesFetch,
                    contentListener);
            contentLoad = new io.reactivex.rxjava3.internal.operators.completable.e_2<>(contentMap);
        } else {
            contentLoad = io.reactivex.rxjava3.internal.operators.completable.b_2.b;
        }
        sources[0] = contentLoad;

        // Details are filtered and then handed to this model's listener, all subscribed on the
        // shared scheduler.
        SingleFlatMap details = getSeriesDetails(true);
        SwitchedCallback detailsFilter = new SwitchedCallback(1);
        io.reactivex.rxjava3.internal.operators.single.e_2 detailsChecked = new io.reactivex.rxjava3.internal.operators.single.e_2<>(details,
                detailsFilter);
        b0_2 detailsListener = new b0_2(this, 1);
        ef.p_2 detailsMap = new io.reactivex.rxjava3.internal.operators.single.f_2<>(detailsChecked, detailsListener);
        io.reactivex.rxjava3.internal.schedulers.d_2 scheduler = mf.a_2.c;
        SingleSubscribeOn detailsOn = detailsMap.g(scheduler);
        io.reactivex.rxjava3.internal.operators.completable.e_2 detailsLoad = new io.reactivex.rxjava3.internal.operators.completable.e_2<>(detailsOn);
        sources[1] = new io.reactivex.rxjava3.internal.operators.completable.g_2(detailsLoad)
                .g(new PinLoginListener(this, 3));

        // Recording options are collected into one list before the listener sees them, so it gets
        // them all at once.
        ObservableSubscribeOn optionsOn = hu.akarnokd.rxjava3.interop.e_2.b(recordingOptionsFactory.fetchOptions(seriesId, true)).m(scheduler);
        RecordActionCallback optionsMapper = new RecordActionCallback();
        io.reactivex.rxjava3.internal.operators.observable.b0_2 optionsList = new io.reactivex.rxjava3.internal.operators.observable.m_2<>(optionsOn,
                optionsMapper).o();
        z_2 optionsListener = new z_2(this, 2);
        io.reactivex.rxjava3.internal.operators.single.f_2 optionsMap = new io.reactivex.rxjava3.internal.operators.single.f_2<>(optionsList,
                optionsListener);
        CallbackHandler optionsHandler = new CallbackHandler(2);
        io.reactivex.rxjava3.internal.operators.single.c_2 optionsHandled = new io.reactivex.rxjava3.internal.operators.single.c_2<>(optionsMap,
                optionsHandler);
        io.reactivex.rxjava3.internal.operators.completable.e_2 optionsLoad = new io.reactivex.rxjava3.internal.operators.completable.e_2<>(optionsHandled);
        sources[2] = new io.reactivex.rxjava3.internal.operators.completable.g_2(optionsLoad);

        // The episode list follows the same order as details: subscribe on the scheduler, filter,
        // map into this model, then handle.
        SingleSubscribeOn episodesOn = getEpisodeList(true).g(scheduler);
        CallbackHandler episodesFilter = new CallbackHandler(3);
        io.reactivex.rxjava3.internal.operators.single.e_2 episodesChecked = new io.reactivex.rxjava3.internal.operators.single.e_2<>(episodesOn,
                episodesFilter);
        CallbackDispatcher episodesListener = new CallbackDispatcher(this, 1);
        io.reactivex.rxjava3.internal.operators.single.f_2 episodesMap = new io.reactivex.rxjava3.internal.operators.single.f_2<>(episodesChecked,
                episodesListener);
        h0_2 episodesHandler = new h0_2(1);
        io.reactivex.rxjava3.internal.operators.single.c_2 episodesHandled = new io.reactivex.rxjava3.internal.operators.single.c_2<>(episodesMap,
                episodesHandler);
        io.reactivex.rxjava3.internal.operators.completable.e_2 episodesLoad = new io.reactivex.rxjava3.internal.operators.completable.e_2<>(episodesHandled);
        sources[3] = new io.reactivex.rxjava3.internal.operators.completable.g_2(episodesLoad);

        // Recorded and series candidates first, the earliest upcoming episode when none is found
        DeferredLoader recordingsLoader = new DeferredLoader(this, 0);
        io.reactivex.rxjava3.internal.operators.observable.b_2 recordings = new io.reactivex.rxjava3.internal.operators.observable.b_2<>(recordingsLoader);
        SeriesSource seriesSource = new SeriesSource(this, 2);
        ObservableConcatMap candidates = ef.j_2.c(recordings, new io.reactivex.rxjava3.internal.operators.observable.b_2<>(seriesSource));
        ContentFilter candidateFilter = new ContentFilter(25);
        w_2 firstCandidate = new w_2<>(candidates, candidateFilter);
        h0_2 candidateFallback = new h0_2(0);
        // An error while picking a candidate goes to the fallback instead of failing the whole
        // load.
        MaybeOnErrorNext candidateOrFallback = new MaybeOnErrorNext<>(firstCandidate, candidateFallback);
        EarliestEpisodeFetcher earliestFetcher = new EarliestEpisodeFetcher(region, seriesId);
        io.reactivex.rxjava3.internal.operators.observable.b_2 earliest = new io.reactivex.rxjava3.internal.operators.observable.b_2<>(earliestFetcher);
        x_2 earliestFirst = new x_2<>(earliest);
        // The earliest upcoming episode is queried only when no recorded or series candidate is
        // found.
        MaybeSwitchIfEmpty episodeSelection = new MaybeSwitchIfEmpty<>(candidateOrFallback, earliestFirst);
        StepFunction episodeListener = new StepFunction(this, 1);
        io.reactivex.rxjava3.internal.operators.maybe.e_2 episodeMap = new io.reactivex.rxjava3.internal.operators.maybe.e_2<>(episodeSelection,
                episodeListener);
        io.reactivex.rxjava3.internal.operators.maybe.d_2 episodeLoad = new io.reactivex.rxjava3.internal.operators.maybe.d_2<>(episodeMap);
        // Only this source is additionally subscribed on the scheduler as a completable.
        sources[4] = new io.reactivex.rxjava3.internal.operators.completable.g_2(episodeLoad).q(scheduler);
        // All five sources are combined into one completable, which is then converted for the
        // caller.
        return CoreUtils.toRxCompletable(ef.a_2.m(sources));
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final ContentData getNextEpisode() {
        // Always reports no next episode, whatever the nextEpisode field holds.
        return null;
    }

    @Override
    public final ContentData getCurrentEpisode() {
        return this.content;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && SeriesRecordingModel2.class == obj.getClass()) {
            SeriesRecordingModel2 seriesRecordingModel = (SeriesRecordingModel2) obj;

            return Objects.equals(this.content, seriesRecordingModel.content)
                    && Objects.equals(this.previousEpisode, seriesRecordingModel.previousEpisode)
                    && Objects.equals(this.nextEpisode, seriesRecordingModel.nextEpisode);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.content, this.previousEpisode, this.nextEpisode);
    }
}
