package app.tv.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.summitbroadband.tv.platform.R;

/**
 * The type Inline content row presenter.
 */
public final class InlineContentRowPresenter extends ListRowPresenter
{
	/**
	 * -1 means "leave the grid's selection alone". Any value of 0 or more is applied on every
	 * bind.
	 */
	public int selectedPosition = -1;
	/**
	 * -1 falls back to the tv_horizontal_gridview_item_margin dimension.
	 */
	public int horizontalSpacing = -1;
	/**
	 * At 0 the row's layout params are never touched, so marginEnd only takes effect when
	 * marginStart is positive.
	 */
	public int marginStart;
	public int marginEnd = 0;
	public int itemsPerPage = 6;
	/**
	 * This holds a dimension resource id, not a pixel value.
	 */
	public int negativeTopPadding = R.dimen.tv_inline_negative_top_padding;
	public RecyclerView.RecycledViewPool recycledViewPool;

	/**
	 * Instantiates a new Inline content row presenter.
	 */
	public InlineContentRowPresenter()
	{
		// null resolves to the RecycledViewPool overload, the most specific match; the int
		// overload cannot take null.
		this(null);
	}

	/**
	 * Instantiates a new Inline content row presenter.
	 *
	 * @param recycledViewPool the recycled view pool
	 */
	public InlineContentRowPresenter(RecyclerView.RecycledViewPool recycledViewPool)
	{
		super();
		this.recycledViewPool = recycledViewPool;
	}

	/**
	 * Instantiates a new Inline content row presenter without focus zoom.
	 *
	 * @param source not used
	 */
	public InlineContentRowPresenter(Object source)
	{
		// Zoom factor 0 with no dimmer disables focus highlighting. The argument and the pool are
		// both ignored.
		super(0, false);
	}

	/**
	 * Instantiates a new Inline content row presenter.
	 *
	 * @param horizontalSpacing the horizontal spacing
	 * @param selectedPosition  the selected position
	 */
	public InlineContentRowPresenter(int horizontalSpacing, int selectedPosition)
	{
		// Leanback zoom factor 3 is the large focus zoom.
		super(3, false);
		this.horizontalSpacing = horizontalSpacing;
		this.selectedPosition = selectedPosition;
	}

	/**
	 * Instantiates a new Inline content row presenter without focus zoom.
	 *
	 * @param mode not used
	 */
	public InlineContentRowPresenter(int mode)
	{
		super(0, false);
	}

	@Override
	public final RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent)
	{
		ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) super.createRowViewHolder(parent);
		// Only the views of the super holder are reused; the holder object itself is dropped in
		// favour of one that carries the inline container.
		return new InlineContentHolder(holder.view, holder.getGridView(), holder.getListRowPresenter(), recycledViewPool);
	}

	@Override
	public final void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item)
	{
		super.onBindRowViewHolder(vh, item);
		RowPresenter.ViewHolder holder = vh;
		Presenter.ViewHolder contentHolder = holder.getHeaderViewHolder();
		if (contentHolder != null && contentHolder.view != null) {
			// Headers stay unfocusable until startup completes. A rebind after completion makes
			// them focusable again.
			if (AppManager.bootstrap.getStartupObservable().isCompleted()) {
				holder.getHeaderViewHolder().view.setFocusable(true);
			} else {
				holder.getHeaderViewHolder().view.setFocusable(false);
			}
		}
		ListRowPresenter.ViewHolder gridHolder = (ListRowPresenter.ViewHolder) vh;
		if (horizontalSpacing >= 0) {
			gridHolder.getGridView().setHorizontalSpacing(horizontalSpacing);
		} else {
			gridHolder.getGridView().setHorizontalSpacing(
					gridHolder.getGridView().getResources().getDimensionPixelSize(
							R.dimen.tv_horizontal_gridview_item_margin));
		}
		if (selectedPosition >= 0) {
			gridHolder.getGridView().setSelectedPosition(selectedPosition);
		}
		// The cast requires the row view to sit in a LinearLayout.
		if (marginStart > 0) {
			LinearLayout.LayoutParams params =
					(LinearLayout.LayoutParams) gridHolder.view.getLayoutParams();
			params.setMargins(marginStart, 0, marginEnd, 0);
			gridHolder.view.setLayoutParams(params);
		}
	}

	@Override
	public final int getRecycledPoolSize(Presenter row)
	{
		// Every child presenter gets the same pool size, whatever its type.
		return itemsPerPage;
	}

	/**
	 * The type Inline content holder.
	 */
	public final class InlineContentHolder extends ListRowPresenter.ViewHolder
	{
		/**
		 * The Inline container.
		 */
		public final SimpleInlineContainer inlineContainer;

		/**
		 * Instantiates a new Inline content holder.
		 *
		 * @param root             the root
		 * @param gridView         the grid view
		 * @param presenter        the presenter
		 * @param recycledViewPool the recycled view pool
		 */
		public InlineContentHolder(View root, HorizontalGridView gridView, ListRowPresenter presenter,
				RecyclerView.RecycledViewPool recycledViewPool)
		{
			super(root, gridView, presenter);

			inlineContainer = new SimpleInlineContainer(root.getContext());
			// draw behind the other children of the row
			inlineContainer.getView().setZ(-1.0f);
			((ViewGroup) root).addView(inlineContainer.getView());
			// The inner class reads the outer presenter's current value at construction time.
			inlineContainer.setNegativeTopMargin(negativeTopPadding);

			// share the given pool with the row's grid
			if (recycledViewPool != null) {
				gridView.setRecycledViewPool(recycledViewPool);
			}
		}
	}
}
