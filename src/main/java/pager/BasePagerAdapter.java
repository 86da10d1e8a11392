package pager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base of the app's view pager adapters (the carousel's card pagers): a plain
 * {@link PagerAdapter} whose pages are views made by the subclass.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
