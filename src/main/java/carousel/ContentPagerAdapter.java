/*
 * Serves pager pages from a list of content items, one card view per page. Each page's view is
 * built by the card factory, given its position, and bound to its item, the activity and the
 * current callbacks. It is then added to the container and returned as the page key.
 * isViewFromObject matches by identity, and destroyItem removes that same view.
 */
package carousel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.modules.CardModulePresenter;
import app.modules.ModulePresenter;

import com.symerex.client.connect.core.datasources.ContentData;

import selection.PlaybackListener;

import holders.CardViewHolder;

import java.util.List;

import pager.BasePagerAdapter;

public class ContentPagerAdapter<T extends CardViewHolder> extends BasePagerAdapter {
    /**
     * Read each time instantiateItem runs, so pages built before it is assigned are bound with
     * whatever value it held then, possibly null.
     */
    public PlaybackListener callbacks;
    public final List<ContentData> contents;
    public final Activity activity;
    public final ModulePresenter cardFactory;

    public ContentPagerAdapter(Activity activity, CardModulePresenter cardFactory, List<ContentData> contents) {
        this.activity = activity;
        this.contents = contents;
        this.cardFactory = cardFactory;
    }

    @Override
    public int getCount() {
        return this.contents.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup ttContainer, int position) {
        ModulePresenter holder = this.cardFactory;
        RecyclerView.ViewHolder viewHolder = holder.createViewHolder(ttContainer);
        View view = viewHolder.itemView;
        ((CardViewHolder) viewHolder).setPosition(position);
        holder.bind((ContentData) this.contents.get(position), viewHolder, this.activity, this.callbacks);
        ttContainer.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
