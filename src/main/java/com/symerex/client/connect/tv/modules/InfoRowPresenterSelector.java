/*
 * Chooses the Leanback presenter for each row of a page by the row's type. The constructor builds
 * one shelf-style presenter per row kind. The shelf and grid presenters share a single header
 * presenter, and the grid and horizontal grid presenters get the poster row margin. The full-bleed
 * presenter is built only when the first full-bleed row is asked for, from the page's navigator
 * and playback host, and is kept for later rows. A row of any other type falls back to the shelf
 * presenter, so getPresenter never returns null.
 */
package com.symerex.client.connect.tv.modules;

import android.content.Context;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowHeaderPresenter;

import cards.GridShelfRow;
import cards.HorizontalGridRow;
import cards.LinearLayoutPresenter;
import cards.ShelfRowPresenter;

import com.symerex.client.connect.core.presenters.MenuGroupPresenter;
import com.summitbroadband.tv.platform.R;

public final class InfoRowPresenterSelector extends PresenterSelector {

    public final ShelfRowPresenter gridPresenter;
    public final ShelfRowPresenter shelfPresenter;
    public final LinearLayoutPresenter linearLayoutPresenter;
    public final ShelfRowPresenter horizontalGridPresenter;
    /**
     * The presenters reported by getPresenters: shelf, grid and horizontal grid; the linear-layout
     * and full-bleed presenters are not in this array.
     */
    public final Presenter[] presenters;
    /** The page the rows belong to; its navigator and playback host serve the full-bleed rows. */
    public final MenuGroupPresenter page;
    /** The presenter of full-bleed rows, made for the first one. */
    public app.tv.cards.FullBleedRowPresenter fullBleedPresenter;

    public InfoRowPresenterSelector(Context context, MenuGroupPresenter menuGroup) {
        // One header presenter is shared by the shelf and grid rows; the horizontal grid presenter
        // is given none here.
        RowHeaderPresenter headerPresenter = new RowHeaderPresenter(R.layout.browse_row_header_layout, true);
        this.page = menuGroup;
        this.linearLayoutPresenter = new LinearLayoutPresenter(menuGroup);
        this.horizontalGridPresenter = new ShelfRowPresenter(null);
        this.horizontalGridPresenter.rowMargin = context.getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
        this.shelfPresenter = new ShelfRowPresenter();
        this.shelfPresenter.headerPresenter = headerPresenter;
        this.gridPresenter = new ShelfRowPresenter();
        this.gridPresenter.rowMargin = context.getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
        this.gridPresenter.headerPresenter = headerPresenter;
        presenters = new Presenter[]{this.shelfPresenter, this.gridPresenter, horizontalGridPresenter};
    }

    @Override
    public final Presenter getPresenter(Object item) {
        if (item instanceof app.tv.cards.FullBleedRowPresenter.FullBleedRow) {
            if (fullBleedPresenter == null) {
                // The page must be a BaseMenuFragment by the time a full-bleed row appears, or
                // this cast throws ClassCastException.
                com.symerex.client.connect.tv.menu.BaseMenuFragment fragment = (com.symerex.client.connect.tv.menu.BaseMenuFragment) page;
                fullBleedPresenter = new app.tv.cards.FullBleedRowPresenter(
                        new com.symerex.client.connect.core.presenters.PresenterDependencies(fragment.navigator, fragment.playbackHost));
            }
            return fullBleedPresenter;
        }
        // The specific row types are tested before ListRow, so if they extend it they still reach
        // their own presenters rather than the shelf one.
        if (item instanceof GridShelfRow) {
            return gridPresenter;
        } else if (item instanceof HorizontalGridRow) {
            return horizontalGridPresenter;
        } else if (item instanceof ListRow) {
            return shelfPresenter;
        } else if (item instanceof LinearLayoutPresenter.Item) {
            return linearLayoutPresenter;
        } else {
            return shelfPresenter;
        }
    }

    @Override
    public final Presenter[] getPresenters() {
        return presenters;
    }
}
