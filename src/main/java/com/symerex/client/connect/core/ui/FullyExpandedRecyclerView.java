package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that is as tall as all of its items, for lists placed inside a scrolling screen: it
 * measures with an unbounded height and does not scroll by itself.
 */
public class FullyExpandedRecyclerView extends RecyclerView {

    public FullyExpandedRecyclerView(Context context) {
        super(context);
        init();
    }

    public FullyExpandedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullyExpandedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Any height the parent offers is replaced by "as tall as needed", so every item is laid
        // out.
        int expandedSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandedSpec);
    }
}
