package app.modules;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import selection.PlaybackListener;

/**
 * Builds and binds view holders for items of type M. A negative getColumnsResId() gives one
 * column, since ModuleActivity treats any value below 0 as a span of 1.
 */
public interface ModulePresenter<M, VH extends RecyclerView.ViewHolder> {

  /**
   * Creates a view holder for the given parent.
   *
   * @return the new view holder.
   */
  VH createViewHolder(ViewGroup parent);

  /**
   * Binds the data to the holder.
   */
  void bind(M item, VH holder, Activity activity, PlaybackListener clickListener);

  /**
   * Called when the holder is attached.  Allow for animation triggers if desired.
   *
   * @param holder the bound view.
   */
  void onAttach(VH holder);

  /**
   * Called when the holder is detached.  Allow for animation triggers if desired.
   *
   * @param holder the bound view.
   */
  void onDetach(VH holder);

  /**
   * @return a resource id of integer that defines the number of columns allocated.
   */
  int getColumnsResId();

  /**
   * Indicates if the list should maintain its state upon change.
   *
   * @return if true will maintain hier state.
   */
  boolean shouldSaveState();
}
