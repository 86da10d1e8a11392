/*
 * Shows playback options as leanback content rows. The content model is the start-over option
 * model when one is set, and otherwise a RecordingContentLoader over the fragment's contentData.
 * Its fetched items are gathered into one ContentData group for display. Each resume refreshes the
 * logger's content info and records a screen view.
 */
package com.symerex.client.connect.tv.playback;

import app.tv.cards.ContentItem;
import app.tv.cards.ContentRowItem;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.ContentCollection;
import com.symerex.client.connect.core.models.RecordingContentLoader;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;

import rx.Observable;
import app.tv.screens.AssetsOptionsHeaderPresenter;
import app.tv.screens.ContentRowsFragment;
import app.util.CoreUtils;

public class PlaybackOptionsFragment extends ContentRowsFragment {

    /**
     * PlaybackOptionsOverlayFragment sets this before committing the transaction. Null means there
     * is no start-over option, which picks the recording loader as the model and passes false to
     * both presenters.
     */
    public StartOverPlaybackOptionModel startOverOption;

    @Override
    public final androidx.leanback.widget.PresenterSelector createRowPresenter() {
        androidx.leanback.widget.ClassPresenterSelector presenterSelector = new androidx.leanback.widget.ClassPresenterSelector();
        PlaybackOptionRowPresenter contentRowPresenter = new PlaybackOptionRowPresenter(
                this.menuController,
                this.screenNavigator,
                this.startOverOption != null
        );
        contentRowPresenter.setHeaderPresenter(new AssetsOptionsHeaderPresenter());
        presenterSelector.addClassPresenter(ContentRowItem.class, contentRowPresenter);
        // ContentItem cells get their own presenter instance, built with the same menu controller,
        // navigator and start-over flag as the row presenter.
        contentRowPresenter = new PlaybackOptionRowPresenter(
                this.menuController,
                this.screenNavigator,
                this.startOverOption != null
        );
        presenterSelector.addClassPresenter(ContentItem.class, contentRowPresenter);
        return presenterSelector;
    }

    /**
     * toList emits only after fetchContent completes, so a single group holds every option. An
     * empty stream gives one group with an empty carousel.
     */
    @Override
    public final Observable<ContentData> createContentObservable() {
        // The options are listed together, as the carousel of one row group without a header.
        return contentModel.fetchContent().toList().map(options -> {
            ContentData group = new ContentData();
            group.carouselContentData.addAll(options);
            return group;
        });
    }

    @Override
    public final void onResume() {
        super.onResume();

        Logger2.getInstance().contentInfo.updateContentData(this.contentData);

        CoreUtils.trackScreenView("Play Options");
    }

    @Override
    public final ContentCollection createContentModel() {
        if (this.startOverOption != null) {
            return this.startOverOption;
        } else {
            return new RecordingContentLoader(contentData);
        }
    }
}
