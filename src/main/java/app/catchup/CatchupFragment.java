/*
 * Shows catch-up programs as a Leanback rows page where each row is a CatchupItem holding an
 * EpgChannel, filled with ContentData cards or LoadingItem spinner cards by a CatchupRowAdapter.
 * onCreate builds the presenters once, and onStart and un-hiding call refreshRows to create or
 * reuse that loader, while hiding empties the rows and resets the saved position. The selection
 * listener set in onViewCreated keeps currentChannel, currentContent, savedRowPosition and
 * referrerInfo in step with focus, loads each newly selected row and drives the inline info
 * module. connector and menuItems are assigned from outside and must be set before onCreate, since
 * both are used there and connector is cast to TvController.
 */
package app.catchup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ItemAlignmentFacet;

import com.facebook.drawee.backends.pipeline.Fresco;
import app.tv.cards.SpinnerCardPresenter;
import com.symerex.client.util.TimeUtil;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo;
import com.symerex.client.connect.core.ui.LocalizedTextView;
import com.symerex.client.connect.core.ui.UiHelper;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.TvController;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.modules.InlineInfoModule;
import com.symerex.client.connect.tv.modules.InlineModuleFactory;
import com.symerex.client.connect.tv.settings.recording.CardClickHandler;

import handlers.SelectionHandlers;
import items.LoadingItem;
import presenters.ContentCardPresenter;

import java.util.HashMap;
import java.util.List;

public final class CatchupFragment extends androidx.leanback.app.RowsSupportFragment {
    public static final int DEFAULT_ROW = 0;

    public androidx.leanback.widget.ClassPresenterSelector rowAdapter;
    public CatchupRowPresenter rowPresenter;
    public MenuNavigator menuItems;
    public InlineInfoModule recordingModule;
    public PlaybackHost connector;

    public androidx.leanback.widget.ArrayObjectAdapter rowsAdapter;
    public List<EpgChannel> epgChannels;
    public EpgChannel currentChannel;
    public LocalizedTextView emptyMessageView;
    public CatchupRowAdapter epgLoader;
    public ContentData currentContent;
    public boolean hasPendingSelection;
    /**
     * Inner card position to restore in a row, or -1 for none; the selection listener stores only
     * positions above 0, and refreshRows builds a new loader while it is -1.
     */
    public int savedRowPosition = -1;
    public final UiHelper helper = new UiHelper();
    public Handler handler;
    /**
     * Filled on every selection with 1-based row and card positions as strings, then copied into
     * Logger2's referrer info; ItemClickHandler copies it again just before opening content.
     */
    public final ReferrerInfo referrerInfo = new ReferrerInfo();
    /** The page's time line in 30-minute slots; a channel number typed on the page moves it. */
    public final catchup.CatchupTimeline timeline = new catchup.CatchupTimeline(this);

    /**
     * Maps currentChannel to a row index. Numbered channels match by number, and the first row
     * with a higher number returns the row before it, clamped to 0: rows numbered 2, 5, 9 and
     * channel 6 give 1 at the third row, while channel 1 gives 0 at the first. Unnumbered channels
     * match by channelId. With no match the last index is returned, which is -1 for an empty
     * adapter. currentChannel must be non-null.
     */
    public final int findCurrentRowIndex() {
        for (int i = 0; i < rowsAdapter.size(); i++) {
            CatchupItem item = (CatchupItem) rowsAdapter.get(i);
            // -1 marks a channel without a number, so matching falls back to channelId.
            if (currentChannel.channelNumber != -1L) {
                if (item.channel.channelNumber == currentChannel.channelNumber) return i;
                // This early exit treats rows as sorted by ascending channel number, so the
                // nearest lower channel is picked.
                if (item.channel.channelNumber > currentChannel.channelNumber) return Math.max(0, i - 1);
            } else {
                if (item.channel.channelId.equals(currentChannel.channelId)) return i;
            }
        }
        return rowsAdapter.size() - 1;
    }

    /**
     * Focuses the row list and selects the row for the given channel; null keeps the current
     * channel, so the call just re-focuses its row.
     */
    public final void focusChannel(EpgChannel channel) {
        if (channel != null) currentChannel = channel;
        int rowIndex = findCurrentRowIndex();
        VerticalGridView grid = getVerticalGridView();
        if (grid != null) {
            grid.requestFocus();
            grid.setSelectedPosition(rowIndex);
            CatchupRowPresenter.CatchupViewHolder vh =
                (CatchupRowPresenter.CatchupViewHolder) findRowViewHolderByPosition(rowIndex);
            // Only a bound row view holder gets its card list reset to the first card; an
            // off-screen row keeps its own selection.
            if (vh != null) vh.getGridView().setSelectedPosition(0);
        }
    }

    /**
     * Hides the inline info module if it is showing, giving it focus first as onHiddenChanged
     * does; recordingModule must already exist, which onViewCreated ensures.
     */
    public final void stopPreview() {
        if (recordingModule.isShowing()) {
            recordingModule.requestFocus();
            recordingModule.hideInfoModule();
        }
    }

    /**
     * Makes sure the rows adapter exists and is attached, then either reuses the current loader or
     * starts a fresh one that loads from row 0.
     */
    public final void refreshRows() {
        if (rowsAdapter == null) {
            rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(rowPresenter);
            setAdapter(rowsAdapter);
        }
        // Reuse happens only when a loader exists and a card position past the first was saved;
        // onHiddenChanged resets savedRowPosition to -1, so showing the page after a hide always
        // reloads.
        if (epgLoader != null && savedRowPosition != -1) {
            ((TvController) connector).hideLoading();
        } else {
            ((TvController) connector).showLoading();
            Context ctx = getContext();
            androidx.leanback.widget.ArrayObjectAdapter rows = rowsAdapter;
            androidx.leanback.widget.ClassPresenterSelector adapter = rowAdapter;
            // The loader gets the channel list, the current time from TimeUtil.nowSeconds, the
            // rows adapter to fill, the channel to start from, the card presenter selector and a
            // new PlaybackListener; epgChannels and currentChannel must be set by then.
            epgLoader = new CatchupRowAdapter(ctx, epgChannels, TimeUtil.nowSeconds(),
                rows, currentChannel, adapter, new PlaybackListener());
            epgLoader.loadRow(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the presenter check, it is used only when the presenters are built below.
        CardClickHandler cardClickHandler = new CardClickHandler(connector, menuItems);
        // Presenters and the card selector are built once per instance; a later onCreate with
        // rowPresenter already set keeps the existing ones.
        if (rowPresenter == null) {
            rowPresenter = new CatchupRowPresenter();
            // A null header presenter leaves rows without a header view.
            rowPresenter.setHeaderPresenter(null);
            // Align each row on its catchup_row view at 50%
            ItemAlignmentFacet alignmentFacet = new ItemAlignmentFacet();
            ItemAlignmentFacet.ItemAlignmentDef alignmentDef = new ItemAlignmentFacet.ItemAlignmentDef();
            alignmentDef.setItemAlignmentViewId(com.summitbroadband.tv.platform.R.id.catchup_row);
            alignmentDef.setItemAlignmentOffsetPercent(50.0F);
            alignmentFacet.setAlignmentDefs(new ItemAlignmentFacet.ItemAlignmentDef[]{alignmentDef});
            rowPresenter.setFacet(ItemAlignmentFacet.class, alignmentFacet);
            rowPresenter.selectionListener = new SelectionHandlers(25);
            // rowAdapter picks a card presenter by item class: ContentData cards use
            // ContentCardPresenter with the click handler, and LoadingItem uses a spinner card
            // sized to the catch-up tile height dimension.
            rowAdapter = new androidx.leanback.widget.ClassPresenterSelector();
            ContentCardPresenter cp = new ContentCardPresenter();
            cp.clickHandler = cardClickHandler;
            rowAdapter.addClassPresenter(ContentData.class, cp);
            rowAdapter.addClassPresenter(LoadingItem.class, new SpinnerCardPresenter(
                (int) getResources().getDimension(
                    com.summitbroadband.tv.platform.R.dimen.tv_catchup_tile_height)));
        }
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The empty-state message starts hidden and unfocusable so it cannot take focus from the
        // rows; it is centered in the container rather than in the fragment root, so container
        // must be non-null.
        emptyMessageView = new LocalizedTextView(getContext());
        emptyMessageView.setText(getResources().getText(
            com.summitbroadband.tv.platform.R.string.no_programs_available_message));
        emptyMessageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        emptyMessageView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
            com.summitbroadband.tv.platform.R.dimen.replay_no_programs_text_size));
        emptyMessageView.setFocusable(false);
        emptyMessageView.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        container.addView(emptyMessageView, lp);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Resumes Fresco loading in case ScrollPauseListener paused it during a scroll that had
        // not settled when the view went away.
        Fresco.getImagePipeline().resume();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding closes the inline module, empties every row and clears the saved position so the
        // next show rebuilds from row 0; recordingModule is null-checked because it may not exist
        // yet.
        if (hidden) {
            if (recordingModule != null && recordingModule.isShowing()) {
                recordingModule.requestFocus();
                recordingModule.hideInfoModule();
            }
            rowsAdapter.clear();
            savedRowPosition = -1;
            emptyMessageView.setVisibility(View.GONE);
            ((TvController) connector).hideLoading();
        } else {
            // Showing again goes through refreshRows, which now starts a new loader because
            // savedRowPosition was reset.
            refreshRows();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
        // refreshRows runs on each start; the loader stopped in onStop is reused only when a card
        // position was saved.
        refreshRows();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (epgLoader != null) epgLoader.stop();
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VerticalGridView c = getVerticalGridView();
        if (c != null) {
            // Keeps the existing side and top padding and sets the bottom padding to 0.
            c.setPadding(c.getPaddingLeft(), c.getPaddingTop(),
                c.getPaddingRight(), 0);
            c.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            c.setAnimateChildLayout(false);
            // Pauses Fresco image loading while the row list scrolls.
            c.addOnScrollListener(new ScrollPauseListener());
        }
        // Created once; ItemClickHandler lets the module open content and report overlay views
        // through this fragment.
        if (recordingModule == null) {
            recordingModule = InlineModuleFactory.create(menuItems, connector,
                new ItemClickHandler(this));
        }
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            // Row index seen on the previous selection; starting at -1 makes the first selection
            // count as a row change.
            public int lastRowPosition = -1;
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                          RowPresenter.ViewHolder rowViewHolder, Row row) {
                Row rowData = (Row) row;
                int nextRow = getSelectedPosition();
                referrerInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.IN_APP.getValue();
                referrerInfo.ReferrerRowPosition = String.valueOf(nextRow + 1);
                // Row work runs only when the row changes, so moving between cards in one row
                // neither reloads nor re-logs it.
                if (lastRowPosition != nextRow) {
                    Logger2 logger = Logger2.getInstance();
                    int defaultRow = DEFAULT_ROW;
                    logger.i("b", "Row selected: row position {}, row {}", nextRow, rowData);
                    // Asks the loader to fill the newly selected row; epgLoader must exist, which
                    // refreshRows ensures from onStart.
                    epgLoader.loadRow(nextRow);
                    currentChannel = ((CatchupItem) rowsAdapter.get(nextRow)).channel;
                    if (currentChannel != null)
                        referrerInfo.ReferrerSourceTitle = currentChannel.displayName;
                }
                // Focused cards notify the module; selections without a card view skip it.
                if (itemViewHolder != null) recordingModule.onFocusChanged();
                // A LoadingItem or empty selection leaves currentContent null, and
                // ItemClickHandler passes that value on when the overlay opens.
                if (item instanceof ContentData) {
                    currentContent = (ContentData) item;
                } else {
                    currentContent = null;
                }
                // The inline module is shown under the row only when the focused card is the
                // content the module already tracks.
                if (currentContent != null && itemViewHolder != null
                    && currentContent.id.equals(recordingModule.currentId)) {
                    recordingModule.show(
                        ((CatchupRowPresenter.CatchupViewHolder) rowViewHolder).inlineContainer,
                        currentContent,
                        itemViewHolder.view);
                }
                lastRowPosition = nextRow;
                CatchupRowPresenter.CatchupViewHolder vh =
                    (CatchupRowPresenter.CatchupViewHolder) rowViewHolder;
                int innerPos = vh.getGridView().getSelectedPosition();
                // Position 0 is never saved, so returning to the first card keeps the last deeper
                // position, and -1 stays until a card past the first is focused.
                if (innerPos > 0) savedRowPosition = innerPos;
                referrerInfo.ReferrerSourceListItemPosition = String.valueOf(innerPos + 1);
                Logger2.getInstance().referrerInfo.fillWith(referrerInfo);
            }
        });
        // ItemViewClickListener is built with this fragment and 0; its handling lives in that
        // class.
        setOnItemViewClickedListener(new ItemViewClickListener(this, 0));
    }

    /**
     * Callback given to each new CatchupRowAdapter; its outer field lets SeekUpdateTask mode 0
     * reach this fragment's rows and savedRowPosition.
     */
    public final class PlaybackListener implements CatchupRowAdapter.CatchupRowListener {
        public boolean autoPlay = true;
        public final CatchupFragment outer = CatchupFragment.this;
        /** The fragment these rows belong to (the same as outer). */
        public final CatchupFragment fragment = CatchupFragment.this;
    }
}
