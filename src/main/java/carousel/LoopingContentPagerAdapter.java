/*
 * Turns the content pager into an endless carousel when there is more than one item and the
 * feature config does not disable looping. It then reports Integer.MAX_VALUE pages and folds each
 * page position back onto the real list with a modulo, so the same cards repeat.
 */
package carousel;

import android.app.Activity;
import android.view.ViewGroup;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.util.StringUtils;

import holders.CardViewHolder;

import java.util.List;

import pagers.PagerCardPresenter;

public final class LoopingContentPagerAdapter<T extends CardViewHolder> extends ContentPagerAdapter {
    public final boolean looping;

    public LoopingContentPagerAdapter(Activity activity, PagerCardPresenter cardFactory, List<ContentData> contents) {
        super(activity, cardFactory, contents);
        boolean shouldLoop = false;
        if (StringUtils.hasItems(contents) && contents.size() > 1 && !AppManager.bootstrap.getFeatureConfig().isCarouselLoopingDisabled()) {
            shouldLoop = true;
        }
        this.looping = shouldLoop;
    }

    @Override
    public final int getCount() {
        return this.looping ? Integer.MAX_VALUE : super.getCount();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Example: with three items, position 7 becomes 7 % 3 = 1. Looping needs at least two
        // items, so the divisor is never zero.
        return super.instantiateItem(container, this.looping ? position % super.getCount() : position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, this.looping ? position % super.getCount() : position, object);
    }
}
