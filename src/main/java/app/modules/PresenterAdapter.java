package app.modules;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import app.tiles2.TileList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import presenters.PresenterSelector;

import selection.PlaybackListener;

import tilelisteners.TileClickHandlers;

/**
 * Adapter for handling 1...n presenter types for each viewtype. The {@link ModulePresenter} defines
 * what the view should look like and how to build it and attach the data.  This adapter exists to
 * allow for rendering different types of data, or the same type of data different ways.
 */
public class PresenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /** Shows the list again after items were added to it. */
  public void refresh() {
    notifyDataSetChanged();
  }

  /**
   * The caller's list is kept, not copied, so later changes to it show up in the adapter.
   */
  public final List<? extends Object> items;
  /**
   * Parallel lists: presenterTypes.get(i) is the class of presenters.get(i), and i is the view
   * type.
   */
  public final ArrayList presenterTypes = new ArrayList();
  public final ArrayList presenters = new ArrayList();
  /**
   * The activity may already be collected, in which case bind() receives null.
   */
  public final WeakReference<Activity> activityRef;
  public final boolean saveStates = true;
  public final SavedStateCache stateCache = new SavedStateCache();

  public PresenterSelector presenterSelector;
  public PlaybackListener clickListener;
  public TileList moduleConfig;

  public PresenterAdapter(Activity activity, ModulePresenter<?, ?> presenter, List<?> data) {
    this(data, activity, new SinglePresenterSelector(presenter));
  }

  public PresenterAdapter(List<? extends Object> dataSet, Activity activity, PresenterSelector presenterSelector) {
    this.items = dataSet;
    activityRef = new WeakReference<>(activity);
    this.presenterSelector = presenterSelector;
    // Any change to the data clears the saved states, because they are keyed by position.
    registerAdapterDataObserver(stateCache.observer);
  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  /** The number of items shown; the same as {@link #getItemCount()}. */
  public final int itemCount() {
    return getItemCount();
  }

  @Override
  public final int getItemViewType(int position) {
    ModulePresenter presenter = getPresenter(position);

    Class<?> viewClass = presenter.getClass();
    // The view type is the position of the presenter's class in first-seen order. Only the first
    // instance of each class is kept; for example classes A, B, A give view types 0, 1, 0.
    int presenterIndex = presenterTypes.indexOf(viewClass);

    // If a presenter type is found then it has already been added to the ArrayList.
    // Otherwise, add the presenter to the ArrayList.
    if (presenterIndex < 0) {
      presenterTypes.add(viewClass);
      presenters.add(presenter);
      presenterIndex = presenterTypes.indexOf(viewClass);
    }
    return presenterIndex;
  }

  @Override
  public final RecyclerView.ViewHolder
  onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
    // viewType must be a value returned by d(); any other value throws IndexOutOfBoundsException.
    return ((ModulePresenter) presenters.get(viewType)).createViewHolder(parent);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Object item = items.get(position);
    // The selector sees the raw item, wrapper included; only the presenter gets the unwrapped
    // value.
    ModulePresenter presenter = presenterSelector.getPresenter(item);
    if (item instanceof ModuleWrapper) {
      item = ((ModuleWrapper) item).value;
    }

    // Only use this if we don't have a listener.
    PlaybackListener listener = clickListener;
    if (listener == null && moduleConfig != null) {
      // Created for each bind, with the position of the item being bound.
      listener = new TileClickHandlers.TileClickListener(moduleConfig, position, null);
    }

    presenter.bind(item, holder, activityRef.get(), listener);

    // If state needs to be saved and restored then also check the adapter settings and restore any
    // state if it has been saved.
    if (saveStates && presenter.shouldSaveState()) {
      String key = Integer.toString(position);
      // Removed on restore, so a saved state is applied at most once.
      SparseArray<Parcelable> savedState = (SparseArray<Parcelable>) stateCache.savedStates.remove(key);
      if (savedState != null) {
        holder.itemView.restoreHierarchyState(savedState);
      }
    }
  }

  public final ModulePresenter getPresenter(int position) {
    return presenterSelector.getPresenter(items.get(position));
  }

  @Override
  public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    // saveState skips null holders and out-of-range positions, so every index can be passed.
    for (int i = 0; i < getItemCount(); i++) {
      // Notify each view holder to save state.
      saveState(i, recyclerView.findViewHolderForAdapterPosition(i));
    }
  }

  @Override
  public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    int adapterPosition = holder.getAdapterPosition();
    // Holder positions can be -1 or stale after the data changes, so those are skipped.
    if (adapterPosition >= 0 && adapterPosition < getItemCount()) {
      getPresenter(adapterPosition).onDetach(holder);
    }
  }

  @Override
  public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    int adapterPosition = holder.getAdapterPosition();
    if (adapterPosition >= 0 && adapterPosition < getItemCount()) {
      getPresenter(adapterPosition).onAttach(holder);
    }
  }

  @Override
  public final void onViewRecycled(RecyclerView.ViewHolder holder) {
    // saveState checks the position, so a recycled holder without a valid position is ignored.
    saveState(holder.getAdapterPosition(), holder);
  }

  /**
   * Safely saves adapterPosition state.
   *
   * @param position The adapterPosition to save.
   * @param holder The holder to extract and save state from.
   */
  public final void saveState(int position, RecyclerView.ViewHolder holder) {
    if (saveStates && holder != null
        && position >= 0
        && position < getItemCount()
        && getPresenter(position).shouldSaveState()) {
      // Keep the holder's hierarchy state in the cache until it is restored or cleared.
      SparseArray<Parcelable> savedState = new SparseArray<>();
      holder.itemView.saveHierarchyState(savedState);
      stateCache.savedStates.put(Integer.toString(position), savedState);
    }
  }

  /**
   * Adds a PresenterSelector to this adapter when adding multiple Presenters.
   *
   * @see PresenterSelector
   */
  public final void setPresenterSelector(PresenterSelector presenterSelector) {
    // The selector can be set only once; an adapter built with a selector always throws here.
    if (this.presenterSelector != null) {
      throw new IllegalStateException("PresenterSelector has already been set. Changing is "
          + "unsupported.");
    }
    this.presenterSelector = presenterSelector;
  }

  /**
   * Holds saved hierarchy states by position and drops them whenever the adapter data changes.
   */
  public final class SavedStateCache {

    /**
     * Every change notification clears the whole cache, not just the affected range.
     */
    public final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
      @Override
      public final void onChanged() {
        SavedStateCache.this.clearCache();
      }

      @Override
      public final void onStateRestorationPolicyChanged() {
        SavedStateCache.this.clearCache();
      }

      @Override
      public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        SavedStateCache.this.clearCache();
      }

      @Override
      public final void onItemRangeInserted(int positionStart, int itemCount) {
        SavedStateCache.this.clearCache();
      }

      @Override
      public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        SavedStateCache.this.clearCache();
      }

      @Override
      public final void onItemRangeRemoved(int positionStart, int itemCount) {
        SavedStateCache.this.clearCache();
      }
    };
    public final HashMap savedStates = new HashMap<>();

    public final void clearCache() {
      savedStates.clear();
    }
  }
}
