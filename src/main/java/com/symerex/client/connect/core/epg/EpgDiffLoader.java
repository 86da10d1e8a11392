/*
 * An EpgDataSource wrapper turns guide viewport changes into debounced update requests.
 * onGuideUpdated forwards only viewports that carry channel IDs into a PublishSubject. The subject
 * is debounced by 100 ms, so a burst of scrolls yields only its last viewport, which is passed to
 * DataSourceCallbacks along with any error. Listeners attach through the inner ListenerHolder
 * rather than setListener or getChannelObservable, both of which throw. The timeline and the
 * programChannels rows are shared with ExpiredProgramsRemover, which trims them and reports diffs
 * to the holder's listener.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.datasources.DataSourceCallbacks;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * An EpgDataSource Decorator that produces a diff of changes to programs.
 */
public class EpgDiffLoader implements EpgDataSource {

    // Milliseconds to delay update loops.
    private static final long UPDATE_DELAY = 100;

    /**
     * Timeline whose startTime marks where ExpiredProgramsRemover drops programs that have already
     * ended.
     */
    public final EpgTimeline config;
    public final EpgDataSource delegate;
    public final EpgDmaManager dmaManager;
    public final ListenerHolder listenerHolder;

    public final Logger2 logger = Logger2.getInstance();
    public PublishSubject<ChannelViewport> updateSubject;
    /**
     * Rows of ChannelRow, left null until set elsewhere. ExpiredProgramsRemover does nothing while
     * this is null.
     */
    public LinkedList programChannels;

    /**
     * The subscription is made here, so updates flow as soon as the loader exists. The wrapped
     * data source is kept only as an EpgDataSource.
     */
    public EpgDiffLoader(EpgTimeline timeline,
                         EpgChannelManager dataSource, EpgDmaManager dmaManager) {
        listenerHolder = new ListenerHolder();
        config = timeline;
        delegate = dataSource;
        this.dmaManager = dmaManager;

        // All program updates go through this subject.
        updateSubject = PublishSubject.create();
        // Updates are handled on the computation scheduler.
        updateSubject.debounce(UPDATE_DELAY, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
                .subscribe(new DataSourceCallbacks(this, 1), (rx.functions.Action1) new DataSourceCallbacks(this, 2));
    }

    @Override
    public final Observable<List<EpgChannel>> getChannelObservable() {
        // Always throws, whatever the loader's state.
        throw new UnsupportedOperationException("Method intentionally left unimplemented");
    }

    @Override
    public final void reset() {
        // The listener is cleared before the delegate resets, so a diff computed afterward by
        // ExpiredProgramsRemover finds no listener and is not delivered.
        listenerHolder.listener = null;
        delegate.reset();
    }

    @Override
    public final void setListener(ListenerHolder listener) {
        // Always throws; callers must set ListenerHolder.listener instead.
        throw new UnsupportedOperationException("You should not call this method! Use the subscribeForPrograms(DiffLoadListener listener) instead!");
    }

    @Override
    public final void onGuideUpdated(ChannelViewport channelViewport) {
        // Skip viewports that carry no channels.
        if (StringUtils.isNotEmpty(channelViewport.channelIds)) {
            // Viewports pushed less than 100 ms apart collapse, and only the latest reaches
            // DataSourceCallbacks.
            updateSubject.onNext(channelViewport);
        }
    }

    /**
     * An inner, non-static class, so each holder is bound to one loader. ExpiredProgramsRemover
     * relies on getLoader to reach the loader's rows and timeline.
     */
    public final class ListenerHolder implements EpgDataListener {
        public DiffListener listener;

        // Gives actions created for this holder access to the owning loader.
        public EpgDiffLoader getLoader() {
            return EpgDiffLoader.this;
        }
    }

    /**
     * Declares no methods. ExpiredProgramsRemover casts the listener to EpgFragment before
     * applying diffs.
     */
    public interface DiffListener {
    }

}
