package app.tv.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.g_2;
import androidx.leanback.widget.h_2;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;
import androidx.media3.exoplayer.m0_2;

import app.content.ContentDetails;
import app.filter.EpisodeFilter;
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
public abstract class SimpleDetailsFragment extends BaseMenuFragment implements h_2,
        g_2 {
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
                d0(vh, contentData, row, object);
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
        // kept, rowsFragment and rowsAdapter stay unset in this instance.
        if (manager.D("DetailsRowFragment") == null) {
            rowsFragment = new RowsGridFragment();
            rowsAdapter = createRowsAdapter();
            // The adapter is attached before the fragment is committed, so its view is created
            // with the adapter present.
            rowsFragment.w0(rowsAdapter);

            rowsFragment.F0(this);
            rowsFragment.G0(this);

            a_2 transaction = new a_2(manager);
            transaction.h(R.id.vod_details_fragment_container, rowsFragment, "DetailsRowFragment");
            transaction.o();
        }
    }
}
