package app.tv.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;
import androidx.media3.exoplayer.m0_2;

import app.content.ContentDetails;
import filters.EpisodeFilter;
import app.tv.cards.InlineContentRowPresenter;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.modules.InlineInfoModule;
import com.symerex.client.connect.tv.modules.InlineModuleFactory;
import com.symerex.client.connect.tv.settings.recording.TVRemoteRecordingActionHandler;
import com.symerex.client.connect.tv.settings.recording.TvRecordingButtonHelper;
import com.summitbroadband.tv.platform.R;

/**
 * Base class displays details view for a content asset.
 *
 */
public abstract class SimpleDetailsFragment extends BaseMenuFragment implements BaseOnItemViewSelectedListener,
        BaseOnItemViewClickedListener {
    public static final int NONE = 0;

    // Adapter of the details rows
    public ObjectAdapter rowsAdapter;
    public m0_2 detailsPresenter;
    // Content item used for recording
    public ContentData content;
    // Last clicked item in the details row
    public ListRow lastRowItem;

    public InlineInfoModule detailsController;
    public TvRecordingButtonHelper recordingHandler;

    /*
     * Arguments of the fragment
     */
    // Content ref id
    public String refId;
    // Content ref type
    public String refType;
    // Shared id
    public String sharedId;
    // Content type
    public ContentData.Type contentType;
    public String network;
    // Vertical list of rows
    public RowsGridFragment rowsFragment;

    /** Runs the screen's updates on the main thread (loading indicators and the like). */
    public final android.os.Handler uiHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Back still falls through to super, so it is not consumed here. The recording helper is
        // released first.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((TvController) playbackSession).handleBack();
            if (recordingHandler != null) {
                recordingHandler.release();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_RECORD && content != null) {
            // The action handler is created on first use and then reused.
            if (recordingActionHandler == null) {
                recordingActionHandler = new TVRemoteRecordingActionHandler(getContext(), menuNavigator, playbackSession);
            }
            recordingActionHandler.handleRecording(content, null);

            return true;
        }

        return super.handleKeyEvent(event);
    }
    /**
     * Implement this method to provide rows presenter.
     */
    public abstract PresenterSelector createRowsPresenter();
    /**
     * Implement this method to return appropriate {@link InlineModuleFactory.ModuleProvider}
     */
    public abstract InlineModuleFactory.ModuleProvider createModuleFactory();

    public abstract ContentData resolveContent(ContentData content);

    public ObjectAdapter createRowsAdapter() {
        // This is the default adapter. Subclasses may override it to supply a different one.
        return new ArrayObjectAdapter(createRowsPresenter());
    }

    @Override
    public void onItemSelected(androidx.leanback.widget.Presenter.ViewHolder vh, Object item, RowPresenter.ViewHolder row, Object object) {
        ContentData contentData = null;

        // A ContentData item takes precedence. Otherwise the current episode of a ContentDetails
        // row object is used.
        if (item instanceof ContentData) {
            contentData = (ContentData) item;
        } else if (object instanceof ContentDetails) {
            contentData = ((ContentDetails) object).getCurrentEpisode();
        }

        if (contentData != null) {
            // keep current content data
            currentContent = contentData;

            // Inline rows become clickable again on selection, after d0 turned them off on click.
            if (row instanceof InlineContentRowPresenter.InlineContentHolder) {
                vh.view.setClickable(true);
                detailsController.onFocusChanged();
            }

            // Only the item the details controller already shows is re-run through d0, which
            // refreshes its inline display.
            if (contentData.id.equals(detailsController.currentId)) {
                onItemClicked(vh, contentData, row, object);
            }
        } else {
            // Anything that yields no content hides the info module.
            this.detailsController.hideInfoModule();
        }
    }
    @Override
    public void onItemClicked(androidx.leanback.widget.Presenter.ViewHolder vh, Object item, RowPresenter.ViewHolder row, Object object) {
        if (item instanceof ContentData) {
            ContentData contentItem = (ContentData) item;
            // The view stays non-clickable until it is selected again in R.
            vh.view.setClickable(false);

            if (object instanceof ListRow) {
                lastRowItem = (ListRow) object;
            }

            // Details are shown only for inline rows. Other rows just record the clicked item.
            if (row instanceof InlineContentRowPresenter.InlineContentHolder) {
                SimpleInlineContainer inlineContainer =
                        ((InlineContentRowPresenter.InlineContentHolder) row).inlineContainer;
                detailsController.showItem(
                        inlineContainer, contentItem, vh.view, new EpisodeFilter(network));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every argument field stays null.
        if (getArguments() != null) {
            refId = getArguments().getString("refid");
            refType = getArguments().getString("reftype");
            sharedId = getArguments().getString("sharedid");
            // A missing "contenttype" reads as 0, so the first enum constant is chosen. An index
            // outside values() throws ArrayIndexOutOfBoundsException.
            contentType =
                    ContentData.Type.values()[getArguments().getInt("contenttype")];
            network = getArguments().getString("network");
        }

        detailsPresenter = new m0_2(this, 15);
        // The helper is released on back and in onDestroy.
        recordingHandler = new TvRecordingButtonHelper(playbackSession, menuNavigator);
        detailsController =
                InlineModuleFactory.create(menuNavigator, playbackSession, createModuleFactory());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_simple_details_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordingHandler != null) {
            recordingHandler.release();
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentManager manager = getChildFragmentManager();
        // The rows fragment is added only when none with this tag exists. When a restored one is
        // kept, it gets a new adapter and the listeners of this instance.
        rowsFragment = (RowsGridFragment) manager.findFragmentByTag("DetailsRowFragment");
        if (rowsFragment == null) {
            rowsFragment = new RowsGridFragment();
            rowsAdapter = createRowsAdapter();
            // The adapter is attached before the fragment is committed, so its view is created
            // with the adapter present.
            rowsFragment.setAdapter(rowsAdapter);

            rowsFragment.setOnItemViewSelectedListener(this);
            rowsFragment.setOnItemViewClickedListener(this);

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.vod_details_fragment_container, rowsFragment, "DetailsRowFragment");
            transaction.commit();
        } else {
            rowsAdapter = createRowsAdapter();
            rowsFragment.setAdapter(rowsAdapter);
            rowsFragment.setOnItemViewSelectedListener(this);
            rowsFragment.setOnItemViewClickedListener(this);
        }
    }

    /** The content the details show, once it is loaded; null before. */
    public ContentData detailsContent;

    /** The item last selected in the rows. */
    public ContentData currentContent;

    /** Runs the RECORD key of the remote; made on first use. */
    public TVRemoteRecordingActionHandler recordingActionHandler;

    /** The kind of content the screen was opened for (its "contenttype" argument). */
    public ContentData.Type getDataType() {
        return contentType;
    }

    /** Runs each time the screen is shown again with its rows in place; see {@link #onPageShown()}. */
    public void onViewReady() {
        onPageShown();
    }

    /** The page is shown with its rows in place; screens start observing their content here. */
    public void onPageShown() {
    }

    /** A D-pad key other than Back; true when the screen used it. */
    public boolean handleKeyNavigation(KeyEvent event) {
        return false;
    }

    /** The Back key; true when the screen used it (for example to close a panel). */
    public boolean handleBack(KeyEvent event) {
        return false;
    }

    /** The user asked to load the details again after a failure; see {@link #reloadContent()}. */
    public void onRetry2() {
        reloadContent();
    }

    /** Loads the content of the details again. */
    public void reloadContent() {
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        boolean handled = event.getKeyCode() == KeyEvent.KEYCODE_BACK ? handleBack(event) : handleKeyNavigation(event);
        return handled || super.onKeyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rowsFragment != null) {
            // The page takes the focus from the screen it replaced, so that the remote's keys move in its rows.
            if (rowsFragment.getView() != null && !rowsFragment.getView().hasFocus()) {
                rowsFragment.getView().requestFocus();
            }
            onViewReady();
        }
    }

    /** Tells the user the details could not be loaded ([details] goes to the log); Retry calls onRetry2. */
    public void showLoadError(String details) {
        alert.ErrorAlert.ErrorAlertBuilder builder = new alert.ErrorAlert.ErrorAlertBuilder(details);
        builder.setRetryAction(new alert.ErrorAlert.Listener() {
            @Override
            public void onRetry() {
                onRetry2();
            }

            @Override
            public void onCancel() {
            }
        });
        builder.show(getActivity());
    }

    /** Tells the user the screen's content could not be loaded ([details] goes to the log), as {@link #showLoadError}. */
    public void showError(String details) {
        showLoadError(details);
    }

    /** The screen shows its content again (for example after an overlay over it closed); by default nothing changes. */
    public void onRefresh() {
    }

    /** The action id of the watch button of a details row. */
    public static final long ACTION_WATCH = 1L;
    /** The action id of the record button of a details row. */
    public static final long ACTION_RECORD = 2L;
    /** The action id of the close button of a details row. */
    public static final long ACTION_CLOSE = 3L;

    /**
     * An action button of a details row ({@link #detailsPresenter} hears them) was pressed for
     * [data]: watch opens (plays) the content, record runs its record action as the RECORD key
     * does, close hides the inline panel.
     */
    public void onDetailsAction(androidx.leanback.widget.Action action, ContentData data) {
        if (action.getId() == ACTION_WATCH) {
            Bundle args = new Bundle();
            if (network != null) {
                args.putString("network", network);
            }
            ((com.symerex.client.connect.tv.TvNavigator) menuNavigator).openContent(data, args);
        } else if (action.getId() == ACTION_RECORD) {
            if (recordingActionHandler == null) {
                recordingActionHandler = new TVRemoteRecordingActionHandler(getContext(), menuNavigator, playbackSession);
            }
            recordingActionHandler.handleRecording(data, null);
        } else if (action.getId() == ACTION_CLOSE) {
            detailsController.hideInfoModule();
            if (rowsFragment != null && rowsFragment.getView() != null) {
                rowsFragment.getView().requestFocus();
            }
        }
    }

    /** The page name in analytics; by default the screen name. */
    public String getPageName() {
        return getScreenName();
    }
}
