package app.vending;

import androidx.media3.exoplayer.b0_2;
import app.util.CoreUtils;
import com.symerex.client.auth.AuthRunnable;
import com.symerex.client.connect.core.AppServices;
import com.symerex.client.connect.core.ClearFieldsDismissListener;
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
import ef.m_2;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.mixed.CompletableAndThenObservable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableConcatMapEager;
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.observable.t_2;
import io.reactivex.rxjava3.internal.operators.observable.u_2;
import io.reactivex.rxjava3.internal.util.ErrorMode;
import prefs.Preferences;
import related.RelatedContentFunction;
import rx.schedulers.Schedulers;

/**
 * Presenter for one series page. state and view must be set before subscribeLoad, loadSeason or
 * openEpisode run.
 */
public final class SeriesPresenter {

    public static final int DEFAULT_INDEX;
    public LambdaObserver observer = null;
    public SeriesView view;
    public EpisodeRef state;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Builds and subscribes the whole page load. It returns the observer without storing it, so
     * the caller must assign observer for disposeObserver to reach it.
     */
    public final LambdaObserver subscribeLoad() {
        EpisodeRef state = this.state;
        String refType = state.refType;
        boolean equals = "series".equals(refType);
        String episodeRef = state.episodeRef;
        String seriesId = state.seriesId;

        ef.a_2 completableSource;
        // "series" refs load a SeriesRecordingModel2. program, vod, shared_ref and recording refs
        // load episode info first. Any other type fails the stream with IllegalArgumentException,
        // and that error reaches the view.
        if (equals) {
            completableSource = hu.akarnokd.rxjava3.interop.e_2.a((state.seriesModel = new SeriesRecordingModel2(seriesId, episodeRef, state.title)).load())
                    .g(new TaggedRunnable(state, 1));
        } else if (!"program".equals(refType) && !"vod".equals(refType) && !"shared_ref".equals(refType) && !"recording".equals(refType)) {
            completableSource = ef.a_2.j(new IllegalArgumentException(androidx.appcompat.widget.j_2.h("Unsupported ref type = ", refType)));
        } else {
            EpisodeInfoModel.Builder builder = new EpisodeInfoModel.Builder(seriesId, state.refType, state.seasonId);
            builder.episodeRef = episodeRef;
            // episodeInfo is assigned before the load starts, so later steps such as SeriesSource
            // kind 0 can read it.
            ef.a_2 infoLoad = hu.akarnokd.rxjava3.interop.e_2.a((state.episodeInfo = new EpisodeInfoModel(builder)).load());
            LoadStepSupplier afterInfoLoad = new LoadStepSupplier(state, 0);
            // The follow-up step is deferred, so it is built only after the info load completes.
            completableSource = infoLoad.c(new io.reactivex.rxjava3.internal.operators.completable.a_2(afterInfoLoad));
        }
        io.reactivex.rxjava3.internal.schedulers.d_2 ioScheduler = mf.a_2.c;
        // The ref load is subscribed on ioScheduler. The AuthRunnable item is emitted only after
        // that load completes.
        CompletableAndThenObservable pageLoad = completableSource.q(ioScheduler).d(ef.j_2.i(new AuthRunnable(this, 1)));
        SeriesSource pageSupplier = new SeriesSource(this, 1);
        // Deferred, so SeriesSource kind 1 runs at subscription on ioScheduler. Its result is then
        // mapped by ClearFieldsDismissListener.
        ObservableSubscribeOn pageObservable = new io.reactivex.rxjava3.internal.operators.observable.b_2<>(pageSupplier).m(ioScheduler);
        ClearFieldsDismissListener pageMapper = new ClearFieldsDismissListener(this, 0);
        t_2 page = new t_2<>(pageObservable, pageMapper);
        int defaultValue = ConnectUtils.DEFAULT_VALUE;
        Boolean overridesEnabled = Boolean.TRUE;
        Preferences.get(R.string.pref_hide_recommendation_on_details_screen_overrides_enabled);
        if (overridesEnabled.equals(null)) {
            Preferences.get(R.string.pref_hide_recommendation_on_details_screen);
        }
        ef.j_2 related;
        // When the "hide_recommendation_on_details_screen" service flag is on, no related load is
        // built. Otherwise related content is loaded lazily and mapped by RelatedContentFunction.
        if (AppServices.getInstance().isEnabled("hide_recommendation_on_details_screen")) {
            related = io.reactivex.rxjava3.internal.operators.observable.k_2.b;
        } else {
            LoadStepSupplier relatedSupplier = new LoadStepSupplier(this, 1);
            io.reactivex.rxjava3.internal.operators.observable.b_2 relatedDeferred = new io.reactivex.rxjava3.internal.operators.observable.b_2<>(relatedSupplier);
            RelatedContentFunction relatedMapper = new RelatedContentFunction(this, 0);
            t_2 relatedMapped = new t_2<>(relatedDeferred, relatedMapper);
            SwitchingCallback fallback = new SwitchingCallback(0);
            related = new u_2<>(relatedMapped, fallback);
        }
        // Page and related content are subscribed eagerly but delivered in order.
        m_2[] sources = {page, related};
        int bufferSize = ef.f_2.a;
        ef.j_2 merged = ef.j_2.g(sources);
        merged.getClass();
        if_.a_2.a(bufferSize, "maxConcurrency");
        if_.a_2.a(bufferSize, "bufferSize");
        // With ErrorMode.BOUNDARY, an error from one source is delivered only after the source
        // currently being emitted finishes. Everything here runs after pageLoad.
        ef.j_2 load = ef.j_2.c(pageLoad, new ObservableConcatMapEager<>(merged, ErrorMode.BOUNDARY, bufferSize, bufferSize)).k(df.c_2.a());
        CallbackHandler onNext = new CallbackHandler(0);
        PageErrorConsumer onError = new PageErrorConsumer(this, 1);
        Functions.b_2 onComplete = Functions.c;
        // Emitted actions are run by CallbackHandler kind 0. Errors are logged and shown by
        // PageErrorConsumer kind 1.
        LambdaObserver observer = new LambdaObserver<>(onNext, onError, onComplete);
        load.b(observer);
        return observer;
    }

    /**
     * Builds episode info from the chosen item while keeping the page's episodeRef, then
     * subscribes its load on Schedulers.io.
     */
    public final void openEpisode(ContentData contentData) {
        EpisodeInfoModel.Builder builder = new EpisodeInfoModel.Builder(contentData);
        builder.episodeRef = this.state.episodeRef;

        EpisodeInfoModel episodeInfoModel = new EpisodeInfoModel(builder);
        episodeInfoModel.load().A(Schedulers.io()).s(lh.a_2.a())
                .y(new DeferredAction(1, this, episodeInfoModel), new b0_2(this, 3));
    }

    /**
     * Loads one season, or all seasons when seasonId is empty, and shows the episodes under
     * seasonId. state.refModel must be set. Failures are logged but not shown in the view. Both
     * outcomes end in onLoadFinished.
     */
    public void loadSeason(final String seasonId) {
        EpisodeRef episodeRef = this.state;
        episodeRef.getClass();

        (StringUtils.isEmpty(seasonId)
                ? CoreUtils.toV3Single(episodeRef.refModel.loadAllSeasons())
                : CoreUtils.toV3Single(episodeRef.refModel.loadSeasonsBySeries(seasonId)))
                .g(mf.a_2.c).e(df.c_2.a())
                .b(new ef.r_2() {
            @Override
            public final void a(ff.b_2 disposable) {}

            @Override
            public final void onError(Throwable th) {
                Logger2 logger = Logger2.getInstance();
                int defaultIndex = SeriesPresenter.DEFAULT_INDEX;
                logger.error("j", android.support.v4.media.d_2.h("Failed to Load Episodes for Season. error: ", th));
                th.printStackTrace();
                SeriesPresenter.this.onLoadFinished();
            }

            @Override
            public final void onSuccess(Object episodes) {
                SeasonEpisodes result = (SeasonEpisodes) episodes;
                SeriesPresenter presenter = SeriesPresenter.this;
                presenter.view.showEpisodes(result, seasonId);
                presenter.onLoadFinished();
            }
        });
    }

    /**
     * Disposes the page observer and clears the field. A second call, or a call with no observer
     * set, does nothing.
     */
    public final void disposeObserver() {
        LambdaObserver observer = this.observer;
        if (observer != null && !observer.b()) {
            LambdaObserver current = this.observer;
            current.getClass();
            DisposableHelper.a(current);
            this.observer = null;
        }
    }

    // Nothing to do once a season request has finished.
    public final void onLoadFinished() {}
}
