package views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Provides the high level views for detail card implementations. This allows abstraction of the
 * logic that handles UI binding and interaction for different detail card implementations
 */
public interface DetailViews {

    /**
     * Get the view that encompasses the entire detail view.
     * @return the view that represents this entire detail view
     */
    View getRootView();

    /**
     * Get the title/message text view
     * @return the title text view
     */
    TextView title();

    /**
     * Get the progress bar
     * @return the progress bar
     */
    ProgressBar getProgressBar();

    /**
     * Get the subtitle text view
     * @return the subtitle text view
     */
    TextView getSubtitleView();

    /**
     * Get the poster image view
     * @return the poster image view
     */
    ImageView getPosterImage();

    /**
     * Get the info text view
     * @return the info text view
     */
    TextView getInfoView();

    /**
     * Get the status text view
     * @return the status text view
     */
    TextView getStatusView();

    /**
     * Get the rating text view
     * @return the rating text view
     */
    TextView getRatingView();

    /**
     * Get the timestamp text view
     * @return the timestamp text view
     */
    TextView getTimestampView();

    /**
     * Get the action button
     * @return the action button
     */
    Button getActionButton();

    /**
     * Get the text view that tells of a discontinuous (partly missing) recording, when the card
     * has one.
     * @return the discontinuity text view, or null
     */
    default TextView getDiscontinuityView() {
        return null;
    }

    /**
     * Get the text view that shows the video quality (such as HD), when the card has one.
     * @return the quality text view, or null
     */
    default TextView getQualityView() {
        return null;
    }
}
