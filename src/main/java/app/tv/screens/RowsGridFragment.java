package app.tv.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;

import com.summitbroadband.tv.platform.R;

import java.util.ArrayList;

/**
 * Rows based vertical content grid.
 *
 */
public class RowsGridFragment extends RowsSupportFragment {
    // Registered with the grid's layout manager when the view is created
    public OnChildViewHolderSelectedListener gridSelectionListener;
    // Vertical grid from Leanback code
    public VerticalGridView gridView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // We use Leanback's resource ids too keep in sync with internal Leanback's implementations
        ViewGroup gridFrame = view.findViewById(R.id.container_list);
        // This fails fast with a clear message if Leanback's container id is absent, rather than
        // failing later on a null grid.
        if (gridFrame == null) {
            throw new IllegalStateException("Failed to find Vertical Grid View. Has Leanback changed the view id?");
        }
        // The cast assumes the view with this id is a VerticalGridView. Any other type throws
        // ClassCastException.
        gridView = (VerticalGridView) gridFrame;

        return view;
    }

    @Override
    public final void onDestroyView() {
        // The reference is cleared before super so the fragment does not keep the destroyed view.
        gridView = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must be assigned before the view is created. One assigned later is not
        // registered with this view.
        if (gridSelectionListener != null) {
            gridView.addOnChildViewHolderSelectedListener(gridSelectionListener);
        }
    }

    /** True while the rows below the main menu row have the focus (the main row is then dimmed). */
    public boolean mainRowActive;

    /** The index of the selected row (the same as getSelectedPosition()). */
    public final int getSelectedIndex() {
        return getSelectedPosition();
    }

    /**
     * Marks whether the rows under the main menu row are in use: the main row's view is then
     * shown activated, so its style can set it back.
     */
    public final void setMainRowActive(boolean active) {
        mainRowActive = active;
        androidx.leanback.widget.RowPresenter.ViewHolder mainRow = getRowViewHolder(0);
        if (mainRow != null && mainRow.view != null) {
            mainRow.view.setActivated(active);
        }
    }

    /** The view holder of the selected row of cards, or null when it is not bound or another row (the main menu row) is selected. */
    public final androidx.leanback.widget.RowPresenter.ViewHolder selectedRowViewHolder() {
        androidx.leanback.widget.RowPresenter.ViewHolder holder = getRowViewHolder(getSelectedPosition());
        return holder instanceof androidx.leanback.widget.ListRowPresenter.ViewHolder ? holder : null;
    }

    /** The grid that shows the rows (the same as getVerticalGridView()). */
    public final VerticalGridView getRecyclerView() {
        return getVerticalGridView();
    }
}
