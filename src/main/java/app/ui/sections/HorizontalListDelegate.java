/*
 * Supplies rows that show an optional title above a horizontally scrolling list. Each
 * HorizontalListItem builds its PresenterAdapter once, when it is created. Binding attaches that
 * same adapter to whichever view holder shows the row, so the list state stays with the item and
 * not with the recycled view.
 */
package app.ui.sections;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.j_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import app.items.ListItemModel;
import app.modules.ModulePresenter;
import app.modules.RowFactory;
import app.modules.PresenterAdapter;
import selection.PlaybackListener;

import java.util.ArrayList;

public final class HorizontalListDelegate extends RowFactory {

   /**
    * The data object this delegate expects in bindViewHolder; any other type fails the cast there.
    */
   public static final class HorizontalListItem {
        public final String title;
       public final PresenterAdapter adapter;

        public HorizontalListItem(ArrayList items, String title, ListItemModel itemModel, Activity activity) {
            this.title = title;
            // The adapter is built once here, so rebinding the row reuses it instead of creating a
            // new one.
            this.adapter = new PresenterAdapter(activity, itemModel, items);
        }
    }

    public static final class HorizontalListViewHolder extends RecyclerView.ViewHolder {

      public final TextView titleView;
      public final RecyclerView recyclerView;

        public HorizontalListViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView)view.findViewById(R.id.listrow_recyclerview);
            // false tells RecyclerView that adapter changes may alter its size, so it measures
            // again when they happen.
            recyclerView.setHasFixedSize(false);
            view.getContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
            // horizontal orientation
            layoutManager.setOrientation(0);
            recyclerView.setLayoutManager(layoutManager);

            titleView = (TextView)view.findViewById(R.id.module_title);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
       // The row layout must contain listrow_recyclerview and module_title, which the holder looks
       // up.
       View view = j_2.d(parent, R.layout.module_horizontal_list, parent, false);
        return new HorizontalListViewHolder(view);
    }

    @Override
    public void bindViewHolder(Object data, RecyclerView.ViewHolder holder, Activity activity, PlaybackListener videoPlaybackListener) {
        HorizontalListItem listItem = (HorizontalListItem)data;
        HorizontalListDelegate.HorizontalListViewHolder list = (HorizontalListViewHolder)holder;

        // A null or empty title hides the title view entirely.
        boolean hasTitle = StringUtils.isNotEmpty(listItem.title);

        // Update title
        if (hasTitle) {
            list.titleView.setText(listItem.title);
            list.titleView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an untitled row takes up no space for its title.
            list.titleView.setVisibility(View.GONE);
        }

        PresenterAdapter viewPagerAdapter = listItem.adapter;
        // Setting the adapter on every bind replaces the previous row's adapter on a recycled
        // holder.
        list.recyclerView.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onViewDetached(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onViewAttached(RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean shouldSaveState() {
        // Returns true, so the row's state is marked to be saved.
        return true;
    }

    @Override
    public int getColumnsResId() {
        throw null;
    }
}
