package app.tv.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.GridLayoutManager;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.g0_2;

import com.summitbroadband.tv.platform.R;

import java.util.ArrayList;

/**
 * Rows based vertical content grid.
 *
 */
public class RowsGridFragment extends RowsSupportFragment {
    // Registered with the grid's layout manager when the view is created
    public g0_2 adapter;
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
        if (adapter != null) {
            GridLayoutManager manager = gridView.W0;
            if (manager.B == null) {
                manager.B = new ArrayList<>();
            }
            manager.B.add(adapter);
        }
    }
}
