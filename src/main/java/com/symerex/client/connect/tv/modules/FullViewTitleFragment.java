/*
 * Supplies a FullViewTitleView as the fragment's title and keeps its adapter in titleAdapter. On
 * start, it sets the rows list alignment from the type of the first row. A full-bleed first row
 * gets offset 0 and a button row gets the action-button offset. Any other case, including an empty
 * adapter, gets the details content offset.
 */
package com.symerex.client.connect.tv.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ObjectAdapter;

import com.summitbroadband.tv.platform.R;

import app.browse.BrowseAllFragment;
import cards.ButtonRow;
import app.tv.cards.FullBleedRowPresenter;

public class FullViewTitleFragment extends BrowseAllFragment {
    public FullViewTitleView.TitleAdapter titleAdapter;

    @Override
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FullViewTitleView titleView = new FullViewTitleView(getContext());
        // Top, right and bottom share the grid padding; only the left edge uses the title padding.
        int padding = getResources().getDimensionPixelSize(R.dimen.browse_grid_padding_left_right);
        titleView.setPadding(getResources().getDimensionPixelSize(R.dimen.title_padding_left),
                padding, padding, padding);
        titleAdapter = titleView.getViewAdapter();
        return titleView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        RowsSupportFragment browseFragment = getRowsSupportFragment();
        if (browseFragment != null) {
            ObjectAdapter rows = browseFragment.getAdapter();
            // An empty or missing adapter skips both type checks and falls through to the default
            // offset below.
            if (rows != null && rows.size() > 0) {
                if (rows.get(0) instanceof FullBleedRowPresenter.FullBleedRow) {
                    if (browseFragment != null) {
                        browseFragment.setAlignment(0);
                    }
                    // Returns early so the default alignment below does not overwrite this one.
                    return;
                }

                if (rows.get(0) instanceof ButtonRow) {
                    if (browseFragment != null) {
                        browseFragment.setAlignment(getContext().getResources()
                                .getDimensionPixelSize(R.dimen.action_button_row_content_offset));
                    }
                    return;
                }
            }
            // Reached when there are no rows, or when the first row is neither full-bleed nor a
            // button row.
            browseFragment.setAlignment(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.tv_details_content_offset));
        }
    }
}
