package app.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll listener of a list that only cares about the scroll state: 0 (idle), 1 (dragged) or
 * 2 (settling).
 */
public abstract class ScrollStateListener extends RecyclerView.OnScrollListener {

    public abstract void onScrollStateChanged(int scrollState);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        onScrollStateChanged(newState);
    }
}
