/*
 * Shows the recording options for one piece of content as rows. onCreate builds a
 * RecordingController in options mode 6. The row presenters are EpgLoader instances that share
 * that controller and the menu controller. The content comes from a SharedAssetContentSource that
 * wraps contentData and is loaded through its observable.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.os.Bundle;

import androidx.leanback.widget.PresenterSelector;

import app.util.CoreUtils;
import app.tv.cards.ContentItem;
import app.tv.cards.ContentRowItem;
import app.tv.screens.AssetsOptionsHeaderPresenter;
import app.tv.screens.ContentRowsFragment;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.ContentCollection;
import com.symerex.client.connect.core.models.SharedAssetContentSource;

public class RecordingProgramOptionsFragment extends ContentRowsFragment {
    public RecordingController optionsAdapter;

    @Override
    public final ContentCollection createContentModel() {
        // contentData must be set before the superclass asks for the model;
        // RecordAssetOptionsOverlayFragment sets it before it commits this fragment.
        return new SharedAssetContentSource(this.contentData);
    }

    @Override
    public final PresenterSelector createRowPresenter() {
        androidx.leanback.widget.ClassPresenterSelector presenterSelector = new androidx.leanback.widget.ClassPresenterSelector();
        EpgLoader epgLoader = new EpgLoader(this.menuController, this.optionsAdapter);
        // Only the ContentRowItem presenter gets the options header presenter; the ContentItem
        // presenter keeps its default.
        epgLoader.setHeaderPresenter(new AssetsOptionsHeaderPresenter());
        presenterSelector.addClassPresenter(ContentRowItem.class, epgLoader);
        presenterSelector.addClassPresenter(ContentItem.class, new EpgLoader(this.menuController, this.optionsAdapter));
        return presenterSelector;
    }

    @Override
    public final rx.Observable<ContentData> createContentObservable() {
        return this.contentModel.load();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RecordingController recordingController = new RecordingController(getContext(), this.menuController, this.screenNavigator);
        this.optionsAdapter = recordingController;
        recordingController.optionsMode = 6;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume pushes this content into the logger's content info before the screen view is
        // tracked.
        Logger2.getInstance().contentInfo.updateContentData(this.contentData);
        CoreUtils.trackScreenView("Recording Program Options");
    }
}
