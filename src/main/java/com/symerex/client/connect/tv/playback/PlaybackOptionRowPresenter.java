/*
 * Presents one row of the playback options overlay. It inflates the row layout into a view holder
 * that exposes its child views through the DetailViews accessors. Binding hands the row's content
 * and availability to a tile presenter, which fills those views. Selection changes restyle the row
 * in place: colors, text sizes and play-icon visibility are swapped, and the selected row takes
 * focus.
 */
package com.symerex.client.connect.tv.playback;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.RowPresenter;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.summitbroadband.tv.platform.R;
import app.tv.cards.ContentItem;
import app.tv.cards.ContentRowItem;
import views.DetailViews;

public final class PlaybackOptionRowPresenter extends RowPresenter {

    /**
     * Does the actual content binding for each row. It is built once per row presenter, with the
     * navigator, host and parental-lock flag.
     */
    public final PlaybackTilePresenter optionsPresenter;

    /**
     * Looks up every child view once, at creation, so that binding and selection never search the
     * tree again. The info and status accessors return null, so callers of DetailViews must handle
     * a missing view.
     */
    public static final class PlaybackOptionViewHolder extends RowPresenter.ViewHolder implements DetailViews {
        public final View contentLayout;
        public final TextView discontinuityView;
        public final Button inHomeButton;
        public final ImageView assetLogoView;
        public final ImageButton playImageButton;
        public final ProgressBar progressBar;
        public final TextView qualityView;
        public final TextView ratingView;
        public final TextView startTimeView;
        public final TextView subtitleView;
        public final TextView titleView;

        public PlaybackOptionViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.playback_option_title);
            this.subtitleView = (TextView) view.findViewById(R.id.playback_option_subtitle);
            this.discontinuityView = (TextView) view.findViewById(R.id.discontinuity_recording_text);
            this.startTimeView = (TextView) view.findViewById(R.id.playback_option_start_time_text);
            this.progressBar = (ProgressBar) view.findViewById(R.id.playback_option_progressbar);
            this.inHomeButton = (Button) view.findViewById(R.id.playback_option_in_home);
            this.playImageButton = (ImageButton) view.findViewById(R.id.play_image_btn);
            view.findViewById(R.id.separator);
            this.assetLogoView = (ImageView) view.findViewById(R.id.asset_logo);
            this.contentLayout = view.findViewById(R.id.content_layout);
            this.ratingView = (TextView) view.findViewById(R.id.rating_indicator);
            this.qualityView = (TextView) view.findViewById(R.id.quality_indicator);
        }

        @Override
        public final TextView title() {
            return this.titleView;
        }

        @Override
        public final TextView getSubtitleView() {
            return this.subtitleView;
        }

        @Override
        public final TextView getDiscontinuityView() {
            return this.discontinuityView;
        }

        @Override
        public final TextView getTimestampView() {
            return this.startTimeView;
        }

        @Override
        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }

        @Override
        public final Button getActionButton() {
            return this.inHomeButton;
        }

        @Override
        public final ImageView getPosterImage() {
            return this.assetLogoView;
        }

        @Override
        public final View getRootView() {
            return this.contentLayout;
        }

        /** A playback option row has no info line. */
        @Override
        public final TextView getInfoView() {
            return null;
        }

        /** A playback option row has no status line. */
        @Override
        public final TextView getStatusView() {
            return null;
        }

        @Override
        public final TextView getRatingView() {
            return this.ratingView;
        }

        @Override
        public final TextView getQualityView() {
            return this.qualityView;
        }
    }

    public PlaybackOptionRowPresenter(MenuNavigator menu, PlaybackHost playback, boolean isParentalLockOn) {
        // The parental-lock flag is fixed for the presenter's lifetime. A change in lock state
        // needs a new presenter.
        this.optionsPresenter = new PlaybackTilePresenter(menu, playback, isParentalLockOn);
    }

    @Override
    public final RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        // This string is the platform's layout inflater service name.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService("layout_inflater");

        View view = inflater.inflate(R.layout.playback_option_overlay_row, parent, false);
        // Applies the same dimension as left and right padding, with no vertical padding.
        view.setPadding((int) view.getResources().getDimension(R.dimen.playback_options_row_left_right_padding), 0, (int) view.getResources().getDimension(R.dimen.playback_options_row_left_right_padding), 0);
        return new PlaybackOptionViewHolder(view);
    }

    @Override
    public final void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object item) {
        super.onBindRowViewHolder(viewHolder, item);

        PlaybackOptionViewHolder optionViewHolder = (PlaybackOptionViewHolder) viewHolder;
        boolean isContentRowItem = item instanceof ContentRowItem;
        // Items must be either a ContentRowItem or a ContentItem. Any other type fails the cast in
        // the else branch.
        ContentData content = isContentRowItem ? ((ContentRowItem) item).content : ((ContentItem) item).content;

        this.optionsPresenter.bind(optionViewHolder, isContentRowItem ? ((ContentRowItem) item).available : ((ContentItem) item).available, content);
    }

    @Override
    public final void onRowViewSelected(RowPresenter.ViewHolder viewHolder, boolean selected) {
        super.onRowViewSelected(viewHolder, selected);
        PlaybackOptionViewHolder optionViewHolder = (PlaybackOptionViewHolder) viewHolder;
        TextView titleView = optionViewHolder.titleView;
        Context context = titleView.getContext();

        int titleTextColor;
        int subTitleTextColor;

        int titleTextSize;
        int subTitleTextSize;
        int startTimeTextSize;
        int discontinuityTextSize;
        Resources resources = context.getResources();
        TextView subtitleView = optionViewHolder.subtitleView;
        // The subtitle's tag marks a recorded item. A missing tag means not recorded, and a
        // non-Boolean tag would fail the cast.
        boolean isRecorded = subtitleView.getTag() != null && ((Boolean) subtitleView.getTag()).booleanValue();
        // -1 when selected, otherwise the same constant that unselected text uses below.
        int focusedBackgroundColor = selected ? -1 : -7829368;
        Button separator = optionViewHolder.inHomeButton;
        separator.setBackgroundColor(focusedBackgroundColor);
        if (selected) {
            titleTextColor = androidx.core.content.ContextCompat.getColor(context, R.color.non_selected_text_color_focused_state);
        } else {
            titleTextColor = -7829368;
        }
        // A recorded item keeps the focused subtitle color even when the row is not selected.
        if (selected || isRecorded) {
            subTitleTextColor = androidx.core.content.ContextCompat.getColor(context, R.color.non_selected_text_color_focused_state);
        } else {
            subTitleTextColor = -7829368;
        }
        titleView.setTextColor(titleTextColor);
        if (selected) {
            titleTextSize = R.dimen.playback_options_row_zoom_title_text_size;
        } else {
            titleTextSize = R.dimen.playback_options_row_title_text_size;
        }
        // getDimension returns pixels, so the size is set in pixel units. The default unit would
        // scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(titleTextSize));
        TextView subTitleTextView = optionViewHolder.subtitleView;
        if (selected) {
            subTitleTextSize = R.dimen.playback_options_row_zoom_sub_title_text_size;
        } else {
            subTitleTextSize = R.dimen.playback_options_row_sub_title_text_size;
        }
        subTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(subTitleTextSize));
        optionViewHolder.subtitleView.setTextColor(subTitleTextColor);
        // 4 is View.INVISIBLE. A button that is GONE does not match here, so the play icon stays
        // hidden in that case.
        boolean separatorVisibility = optionViewHolder.inHomeButton.getVisibility() == 4;

        // The play icon only shows on the selected row while the in-home button is hidden
        int PlayIconVisibility = 4;
        ImageButton playImageButton = optionViewHolder.playImageButton;
        if (selected && separatorVisibility) {
            PlayIconVisibility = 0;
        }
        playImageButton.setVisibility(PlayIconVisibility);
        TextView startTimeView = optionViewHolder.startTimeView;
        if (selected) {
            startTimeTextSize = R.dimen.playback_options_row_zoom_sub_title_text_size;
        } else {
            startTimeTextSize = R.dimen.playback_options_row_sub_title_text_size;
        }
        startTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(startTimeTextSize));
        TextView startDisconinuityView = optionViewHolder.discontinuityView;
        if (selected) {
            discontinuityTextSize = R.dimen.playback_options_row_zoom_sub_title_text_size;
        } else {
            discontinuityTextSize = R.dimen.playback_options_row_sub_title_text_size;
        }
        // Like the title and subtitle, the start time and discontinuity texts switch between the
        // zoomed and normal sizes. The discontinuity text also follows the title color.
        startDisconinuityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(discontinuityTextSize));
        startDisconinuityView.setTextColor(titleTextColor);
        if (selected) {
            View rootView = optionViewHolder.view;
            rootView.requestFocus();
            // 8 is the accessibility "view focused" event type. It announces the row that just
            // took focus.
            rootView.sendAccessibilityEvent(8);
        }
    }
}
