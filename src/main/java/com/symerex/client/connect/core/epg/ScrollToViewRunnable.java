package com.symerex.client.connect.core.epg;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.content.GuideOverlay;

/**
 * Scrolls the content view by the distance between the bottom of the row and the bottom of the view.
 */
public final class ScrollToViewRunnable implements Runnable {

    public final GuideOverlay rowView;
    public final EpgContentView contentView;

    public ScrollToViewRunnable(EpgContentView contentView, GuideOverlay rowView) {
        this.contentView = contentView;
        this.rowView = rowView;
    }

    @Override
    public final void run() {
        View rowRoot = rowView.getView();
        RecyclerView.ViewHolder holder = contentView.findContainingViewHolder(rowRoot);
        // Nothing is posted when no holder is found.
        if (holder != null) {
            // Positive when the row's bottom lies below the view. For example, a bottom of 1150 in
            // a 1080-high view gives 70.
            int offset = holder.itemView.getBottom() - contentView.getHeight();
            contentView.post(() -> contentView.scrollBy(0, offset));
        }
    }
}
