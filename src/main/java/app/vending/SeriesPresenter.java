/*
 * Drives the series details screen from a shared EpisodeRef state. subscribeLoad chains three
 * stages: it loads the reference model for the ref type, emits one AuthRunnable, and then
 * subscribes the page stream (series source followed by initial episodes) together with the
 * related stream, keeping their order and switching to the main thread before delivery. Each
 * emitted item is run as an Action by CallbackHandler(0), and any error goes to
 * PageErrorConsumer(1), which shows it on the view. setModel must come before load, and load keeps
 * the returned observer so that a restart or disposeObserver can stop it; loadSeason and
 * openEpisode issue their own requests outside that observer.
 */
package app.vending;

import androidx.media3.exoplayer.b0_2;
import app.util.CoreUtils;
import com.symerex.client.auth.AuthRunnable;
import com.symerex.client.connect.core.AppServices;
import com.symerex.client.connect.core.DeferredAction;
import com.symerex.client.connect.core.TaggedRunnable;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.SwitchingCallback;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.models.SeasonEpisodes;
import com.symerex.client.connect.core.models.SeriesRecordingModel2;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;
import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import prefs.Preferences;
import related.RelatedContentFunction;
import rx.schedulers.Schedulers;

public final class SeriesPresenter {

    public static final int DEFAULT_INDEX;
    /**
     * Current page load subscription; null before the first load and after disposeObserver.
     */
    public LambdaObserver observer = null;
    public SeriesView view;
    public EpisodeRef state;

    static {
        DEFAULT_INDEX = 0;
    }

    public final LambdaObserver subscribeLoad() {
        EpisodeRef state = this.state;
        String refType = state.refType;
        // The match is exact and case-sensitive: "Series" fails this test and all four tests in
        // the next branch, so it ends in the IllegalArgumentException path.
        boolean equals = "series".equals(refType);
        String episodeRef = state.episodeRef;
        String seriesId = state.seriesId;

        Completable completableSource;
        if (equals) {
            // The model is stored on state before its load starts, and TaggedRunnable(state, 1)
            // runs only after that load completes.
            completableSource = RxJavaInterop.toV3Completable((state.seriesModel = new SeriesRecordingModel2(seriesId, episodeRef, state.title)).load())
                    .doOnComplete(new TaggedRunnable(state, 1));
        } else if (!"program".equals(refType) && !"vod".equals(refType) && !"shared_ref".equals(refType) && !"recording".equals(refType)) {
            // Returned as an error Completable rather than thrown, so it reaches PageErrorConsumer
            // and the view like any other load failure.
            completableSource = Completable.error(new IllegalArgumentException("Unsupported ref type = " + refType));
        } else {
            EpisodeInfoModel.Builder builder = new EpisodeInfoModel.Builder(seriesId, state.refType, state.seasonId);
            builder.episodeRef = episodeRef;
            // episodeInfo must be set here, before the page stage, because SeriesSource kind 0
            // reads its content series id for every non-series ref.
            Completable infoLoad = RxJavaInterop.toV3Completable((state.episodeInfo = new EpisodeInfoModel(builder)).load());
            LazyTaskSupplier afterInfoLoad = new LazyTaskSupplier(state, 0);
            // Deferring LazyTaskSupplier(state, 0) makes its get run only after the info load has
            // completed.
            completableSource = infoLoad.andThen(Completable.defer((io.reactivex.rxjava3.functions.Supplier) afterInfoLoad));
        }
        Scheduler ioScheduler = io.reactivex.rxjava3.schedulers.Schedulers.io();
        Observable pageLoad = completableSource.subscribeOn(ioScheduler).andThen(Observable.just(new AuthRunnable(this, 1)));
        SeriesSource pageSupplier = new SeriesSource(this, 1);
        // Observable.concat subscribes to the page and related streams only after pageLoad
        // completes, so the deferred SeriesSource(this, 1) sees the models set above.
        Observable pageObservable = Observable.defer(pageSupplier).subscribeOn(ioScheduler);
        RelatedContentFunction pageMapper = new RelatedContentFunction(this, 1);
        Observable page = pageObservable.map(pageMapper);
        int defaultValue = ConnectUtils.DEFAULT_VALUE;
        Boolean overridesEnabled = Boolean.TRUE;
        Preferences.get(R.string.pref_hide_recommendation_on_details_screen_overrides_enabled);
        if (overridesEnabled.equals(null)) {
            Preferences.get(R.string.pref_hide_recommendation_on_details_screen);
        }
        Observable related;
        // When this flag is enabled, related is empty, and only the AuthRunnable and the page
        // items are delivered.
        if (AppServices.getInstance().isEnabled("hide_recommendation_on_details_screen")) {
            related = Observable.empty();
        } else {
            LazyTaskSupplier relatedSupplier = new LazyTaskSupplier(this, 1);
            Observable relatedDeferred = Observable.defer((io.reactivex.rxjava3.functions.Supplier) relatedSupplier);
            RelatedContentFunction relatedMapper = new RelatedContentFunction(this, 0);
            Observable relatedMapped = relatedDeferred.map(relatedMapper);
            SwitchingCallback fallback = new SwitchingCallback(0);
            // Errors from the related stream go to SwitchingCallback(0) for a replacement source
            // instead of failing the whole load directly.
            related = relatedMapped.onErrorResumeNext(fallback);
        }
        // Page and related content are subscribed eagerly but delivered in order.
        ObservableSource[] sources = {page, related};
        int bufferSize = Flowable.bufferSize();
        Observable merged = Observable.fromArray(sources);
        merged.getClass();
        // Flowable.bufferSize() serves as both the concurrency limit and the prefetch; observeOn
        // makes every view call happen on the Android main thread.
        Observable load = Observable.concat(pageLoad, merged.concatMapEagerDelayError(Functions.identity(), false, bufferSize, bufferSize)).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        CallbackHandler onNext = new CallbackHandler(0);
        PageErrorConsumer onError = new PageErrorConsumer(this, 1);
        Action onComplete = Functions.EMPTY_ACTION;
        LambdaObserver observer = new LambdaObserver<>(onNext, onError, onComplete, Functions.emptyConsumer());
        load.subscribe(observer);
        return observer;
    }

    /**
     * Builds an info model from the picked content but keeps the current episode reference, then
     * loads it on the io scheduler and reports back on the main thread through DeferredAction or
     * b0_2.
     */
    public final void openEpisode(ContentData contentData) {
        EpisodeInfoModel.Builder builder = new EpisodeInfoModel.Builder(contentData);
        builder.episodeRef = this.state.episodeRef;

        EpisodeInfoModel episodeInfoModel = new EpisodeInfoModel(builder);
        // This subscription is not stored, so neither disposeObserver nor load cancels it.
        episodeInfoModel.load().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DeferredAction(1, this, episodeInfoModel), new b0_2(this, 3));
    }

    /**
     * Requires state.refModel, which the page load sets. An empty seasonId, e.g. "", requests all
     * seasons, and any other value requests only the seasons for that id.
     */
    public void loadSeason(final String seasonId) {
        EpisodeRef episodeRef = this.state;
        episodeRef.getClass();

        (StringUtils.isEmpty(seasonId)
                ? CoreUtils.toV3Single(episodeRef.refModel.loadAllSeasons())
                : CoreUtils.toV3Single(episodeRef.refModel.loadSeasonsBySeries(seasonId)))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
            @Override
            public final void onSubscribe(Disposable disposable) {}

            @Override
            public final void onError(Throwable th) {
                Logger2 logger = Logger2.getInstance();
                int defaultIndex = SeriesPresenter.DEFAULT_INDEX;
                logger.error("j", "Failed to Load Episodes for Season. error: " + th);
                th.printStackTrace();
                // onLoadFinished is called on both the error path and the success path.
                SeriesPresenter.this.onLoadFinished();
            }

            @Override
            public final void onSuccess(Object episodes) {
                SeasonEpisodes result = (SeasonEpisodes) episodes;
                SeriesPresenter presenter = SeriesPresenter.this;
                // The requested seasonId is passed as the second argument of showEpisodes.
                presenter.view.showEpisodes(result, seasonId);
                presenter.onLoadFinished();
            }
        });
    }

    public final void disposeObserver() {
        LambdaObserver observer = this.observer;
        // Calling it again, or before any load has started, does nothing.
        if (observer != null && !observer.isDisposed()) {
            LambdaObserver current = this.observer;
            current.getClass();
            current.dispose();
            this.observer = null;
        }
    }

    /** The page state, as the details screen names it. */
    public final EpisodeRef getModel() {
        return state;
    }

    /**
     * Must run before load, because subscribeLoad reads the state's fields as soon as it is
     * called.
     */
    public final void setModel(EpisodeRef model) {
        this.state = model;
    }

    /**
     * Starts (again) the whole page load; the observer is kept so disposeObserver can end it.
     */
    public final void load() {
        // Disposing first keeps results of an earlier load from reaching the view after a restart.
        disposeObserver();
        observer = subscribeLoad();
    }

    // Nothing to do once a season request has finished.
    public final void onLoadFinished() {}
}
