package app.tv.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.summitbroadband.tv.platform.R;

import views.ContentItemViews;

/**
 * The type Content details holder.
 */
public final class ContentDetailsHolder implements ContentItemViews
{
	/**
	 * The Title text.
	 */
	public final TextView titleText;
	/**
	 * The Category info text.
	 */
	public final TextView categoryInfoText;
	/**
	 * The Description text.
	 */
	public final TextView descriptionText;
	/**
	 * The Director header.
	 */
	public final TextView directorHeader;
	/**
	 * The Director text.
	 */
	public final TextView directorText;
	/**
	 * The Cast container.
	 */
	public final LinearLayout castContainer;
	/**
	 * The Cast text.
	 */
	public final TextView castText;
	/**
	 * The Episode title text.
	 */
	public final TextView episodeTitleText;
	/**
	 * The Network logo.
	 */
	public final ImageView networkLogo;

	/**
	 * Instantiates a new Content details holder.
	 *
	 * @param view the view
	 */
	public ContentDetailsHolder(View view)
	{
		// Each lookup returns null if the given view's layout lacks that id. No check is made
		// here, so every field may be null.
		titleText = view.findViewById(R.id.tv_content_title_text);
		categoryInfoText = view.findViewById(R.id.tv_content_category_info_text);
		descriptionText = view.findViewById(R.id.tv_content_description_text);
		directorHeader = view.findViewById(R.id.tv_content_director_header);
		directorText = view.findViewById(R.id.tv_content_director_text);
		castContainer = view.findViewById(R.id.tv_content_cast);
		castText = view.findViewById(R.id.tv_content_cast_text);
		episodeTitleText = view.findViewById(R.id.tv_content_episode_title_text);
		networkLogo = view.findViewById(R.id.img_network_logo);
	}

	/**
	 * Gets badge view.
	 *
	 * @return the badge view
	 */
	@Override
	public final TextView getBadgeView() {
		// Callers of ContentItemViews write into whichever view each getter returns. Changing a
		// pairing below changes where that data appears on screen, not just which field is read.
		return categoryInfoText;
	}

	/**
	 * Gets container layout.
	 *
	 * @return the container layout
	 */
	@Override
	public final LinearLayout getContainerLayout() {
		return castContainer;
	}

	/**
	 * Gets duration view.
	 *
	 * @return the duration view
	 */
	@Override
	public final TextView getDurationView() {
		return episodeTitleText;
	}

	/**
	 * Gets description view.
	 *
	 * @return the description view
	 */
	@Override
	public final TextView getDescriptionView() {
		return titleText;
	}

	/**
	 * Gets time view.
	 *
	 * @return the time view
	 */
	@Override
	public final TextView getTimeView() {
		return descriptionText;
	}

	/**
	 * Gets thumbnail image.
	 *
	 * @return the thumbnail image
	 */
	@Override
	public final ImageView getThumbnailImage() {
		return networkLogo;
	}

	/**
	 * Gets progress label.
	 *
	 * @return the progress label
	 */
	@Override
	public final TextView getProgressLabel() {
		return castText;
	}

	/**
	 * Gets rating view.
	 *
	 * @return the rating view
	 */
	@Override
	public final TextView getRatingView() {
		return directorHeader;
	}

	/**
	 * Gets channel view.
	 *
	 * @return the channel view
	 */
	@Override
	public final TextView getChannelView() {
		return directorText;
	}
}
