package app.modules;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import selection.PlaybackListener;

/**
 * Base of the section delegates: a {@link ModulePresenter} of any item whose subclasses build
 * and bind their view holders through createViewHolder and bindViewHolder. By default a delegate
 * takes one column, keeps no state, and does nothing on attach and detach.
 */
public abstract class RowFactory implements ModulePresenter<Object, RecyclerView.ViewHolder> {

    @Override
    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    /** Binds data to holder. */
    public abstract void bindViewHolder(Object data, RecyclerView.ViewHolder holder, Activity activity, PlaybackListener clickListener);

    /** Called when holder is attached to the window. */
    public void onViewAttached(RecyclerView.ViewHolder holder) {
    }

    /** Called when holder is detached from the window. */
    public void onViewDetached(RecyclerView.ViewHolder holder) {
    }

    @Override
    public final void bind(Object item, RecyclerView.ViewHolder holder, Activity activity, PlaybackListener clickListener) {
        bindViewHolder(item, holder, activity, clickListener);
    }

    @Override
    public final void onAttach(RecyclerView.ViewHolder holder) {
        onViewAttached(holder);
    }

    @Override
    public final void onDetach(RecyclerView.ViewHolder holder) {
        onViewDetached(holder);
    }

    /** One column (any negative value is a span of 1). */
    @Override
    public int getColumnsResId() {
        return -1;
    }

    @Override
    public boolean shouldSaveState() {
        return false;
    }
}
