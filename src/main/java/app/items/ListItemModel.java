package app.items;

import androidx.recyclerview.widget.RecyclerView;

import app.modules.ModulePresenter;

/**
 * The presenter of the items inside one horizontal list section (HorizontalListDelegate builds
 * the list's adapter with it): it makes and binds the view holder of each item.
 */
public interface ListItemModel extends ModulePresenter<Object, RecyclerView.ViewHolder> {
}
