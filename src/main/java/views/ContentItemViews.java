package views;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *  Provides the common views that are present for all content item views (cards)
 *  Allows abstraction of the logic that handles UI binding and interaction for different content
 *  types
 */
public interface ContentItemViews {

    /**
     * Each getter returns a view of the same card, so binding code can fill any card type through
     * these methods alone.
     */
    LinearLayout getContainerLayout();

    TextView getChannelView();

    TextView getBadgeView();

    TextView getProgressLabel();

    ImageView getThumbnailImage();

    TextView getRatingView();

    TextView getDescriptionView();

    TextView getTimeView();

    TextView getDurationView();
}
