/*
 * Holds the details of a recorded series and loads them in parallel: load() builds five
 * Completables and merges them into one, each handing its result to a callback built with this
 * model. Series content is fetched only when none was passed in, and details, recording options
 * and the episode list are fetched on io threads. The fifth source picks one episode from
 * recordings or series candidates, and falls back to the earliest airing when neither yields one.
 * All sources but the content fetch apply onErrorComplete, so their failures do not fail the
 * merged load. Equality and hashing use the content and the previous and next episodes.
 */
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

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;

public final class SeriesRecordingModel2 extends SeriesModel implements ContentDetails {
    public static final int TYPE_NONE = 0;

    public final String contentId;

    public final SeriesRecordingOptionsFactory recordingOptionsFactory;
    public final RecentsRepository settings;

    public boolean loaded = false;
    public ContentData selectedEpisode;
    public ContentData previousEpisode;
    public ContentData nextEpisode;
    public ContentData latestEpisode;
    public boolean hasAvailableChannels;

    /**
     * Services come from the shared AppManager.dependencies, which must be an AppComponent or the
     * cast throws ClassCastException.
     */
    public SeriesRecordingModel2(String seriesId, String content_id, String tvRegion) {
        super(seriesId, tvRegion);
        this.recordingOptionsFactory = new SeriesRecordingOptionsFactory(AppManager.dependencies);
        this.contentId = content_id;
        this.settings = ((AppComponent) AppManager.dependencies).getRecentsRepository();
    }

    public SeriesRecordingModel2(ContentData content, String content_id) {
        // The region passed to the parent is the user's sorted region from the region provider.
        super(content, ((AppComponent) AppManager.dependencies).getRegionProvider().getSortedUserRegion());
        this.recordingOptionsFactory = new SeriesRecordingOptionsFactory(AppManager.dependencies);
        this.contentId = content_id;
        this.settings = ((AppComponent) AppManager.dependencies).getRecentsRepository();
    }

    @Override
    public final rx.Completable load() {
        // Five sources: series content, details, recording options, episode list and the episode to show
        CompletableSource[] sources = new CompletableSource[5];
        ContentData content = this.content;
        String seriesId = this.seriesId;
        Completable contentLoad;
        // A model built with content skips this fetch; when the fetch does run, its error is not
        // swallowed, so it fails the merged Completable.
        if (content == null) {
            Single seriesFetch = SeriesModel.getEpisodesById(seriesId).subscribeOn(Schedulers.io());
            ClearFieldsDismissListener contentListener = new ClearFieldsDismissListener(this, 3);
            Single contentMap = seriesFetch.doOnSuccess(
                    contentListener);
            contentLoad = contentMap.ignoreElement();
        } else {
            contentLoad = Completable.complete();
        }
        sources[0] = contentLoad;

        Single details = getSeriesDetails(true);
        SwitchedCallback detailsFilter = new SwitchedCallback(1);
        Single detailsChecked = details.doOnSubscribe(
                detailsFilter);
        b0_2 detailsListener = new b0_2(this, 1);
        Single detailsMap = detailsChecked.doOnSuccess(detailsListener);
        Scheduler scheduler = Schedulers.io();
        Single detailsOn = detailsMap.subscribeOn(scheduler);
        Completable detailsLoad = detailsOn.ignoreElement();
        // Because onErrorComplete sits before doOnComplete, the listener runs after the details
        // load whether it succeeded or failed.
        sources[1] = detailsLoad.onErrorComplete()
                .doOnComplete(new PinLoginListener(this, 3));

        Observable optionsOn = RxJavaInterop.toV3Observable(recordingOptionsFactory.fetchOptions(seriesId, true)).subscribeOn(scheduler);
        RecordActionCallback optionsMapper = new RecordActionCallback();
        // Only options that pass the filter are kept, and they are then gathered into one list for
        // the success callback.
        Single optionsList = optionsOn.filter(
                optionsMapper).toList();
        z_2 optionsListener = new z_2(this, 2);
        Single optionsMap = optionsList.doOnSuccess(
                optionsListener);
        CallbackHandler optionsHandler = new CallbackHandler(2);
        // The error handler sees a failure before onErrorComplete turns it into completion.
        Single optionsHandled = optionsMap.doOnError(
                optionsHandler);
        Completable optionsLoad = optionsHandled.ignoreElement();
        sources[2] = optionsLoad.onErrorComplete();

        Single episodesOn = getEpisodeList(true).subscribeOn(scheduler);
        CallbackHandler episodesFilter = new CallbackHandler(3);
        Single episodesChecked = episodesOn.doOnSubscribe(
                episodesFilter);
        CallbackDispatcher episodesListener = new CallbackDispatcher(this, 1);
        Single episodesMap = episodesChecked.doOnSuccess(
                episodesListener);
        h0_2 episodesHandler = new h0_2(1);
        Single episodesHandled = episodesMap.doOnError(
                episodesHandler);
        Completable episodesLoad = episodesHandled.ignoreElement();
        sources[3] = episodesLoad.onErrorComplete();

        // Recorded and series candidates first, the earliest upcoming episode when none is found
        DeferredLoader recordingsLoader = new DeferredLoader(this, 0);
        // defer delays the recordings lookup until subscription, and concat subscribes to the
        // series source only after the recordings stream completes.
        Observable recordings = Observable.defer(recordingsLoader);
        SeriesSource seriesSource = new SeriesSource(this, 2);
        Observable candidates = Observable.concat(recordings, Observable.defer(seriesSource));
        ContentFilter candidateFilter = new ContentFilter(25);
        Maybe firstCandidate = candidates.filter(candidateFilter).firstElement();
        h0_2 candidateFallback = new h0_2(0);
        // An error from either candidate stream is handed to this fallback instead of failing the
        // selection.
        Maybe candidateOrFallback = firstCandidate.onErrorResumeNext(candidateFallback);
        EarliestEpisodeFetcher earliestFetcher = new EarliestEpisodeFetcher(region, seriesId);
        Observable earliest = Observable.defer(earliestFetcher);
        Maybe earliestFirst = earliest.firstElement();
        // Example: if no candidate passes the filter, the Maybe is empty and the earliest episode
        // from the region's source is used; if a candidate passes, the earliest fetch never runs.
        Maybe episodeSelection = candidateOrFallback.switchIfEmpty(earliestFirst);
        StepFunction episodeListener = new StepFunction(this, 1);
        Maybe episodeMap = episodeSelection.map(
                episodeListener);
        Completable episodeLoad = episodeMap.ignoreElement();
        // Subscribing on an io thread makes the deferred suppliers and their lookups start off the
        // main thread.
        sources[4] = episodeLoad.onErrorComplete().subscribeOn(scheduler);
        // mergeArray subscribes to all five sources at once and completes once each has completed;
        // the content fetch is the only source without onErrorComplete. The result is converted to
        // the older rx Completable that load() returns.
        return CoreUtils.toRxCompletable(Completable.mergeArray(sources));
    }

    /** The episode picked to show for the series (the previous airing, when one was found). */
    public final ContentData getEpisode() {
        return this.previousEpisode;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final ContentData getNextEpisode() {
        return null;
    }

    @Override
    public final ContentData getCurrentEpisode() {
        return this.content;
    }

    /** The series content these details are about. */
    @Override
    public final ContentData getContent() {
        return this.content;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two models are equal when their content and their previous and next episodes match;
        // series ID, contentId and the selected and latest episodes are ignored.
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
        // Hashes the same three fields that equals compares, so equal models have equal hashes.
        return Objects.hash(this.content, this.previousEpisode, this.nextEpisode);
    }
}
