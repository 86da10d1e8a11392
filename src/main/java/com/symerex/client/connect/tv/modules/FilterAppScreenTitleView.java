/*
 * Title view for filter app screens, exposed to leanback through FilterTitleAdapter. The
 * one-argument constructor inflates the layout and binds only the title text. The two-argument
 * constructor also binds the description text, makes it visible and pads the title on the left.
 * Titles coming through the adapter are applied only when non-empty.
 */
package com.symerex.client.connect.tv.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.TitleViewAdapter;

import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

public class FilterAppScreenTitleView extends FrameLayout implements TitleViewAdapter.Provider {
    public final FilterTitleAdapter adapter = new FilterTitleAdapter();
    public final TextView titleText;
    public TextView descriptionText;

    public FilterAppScreenTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.filter_app_screen_title_view, this, true);
        setId(R.id.browse_title_group);
        titleText = findViewById(R.id.primary_page_title_text);
    }

    @Override
    public TitleViewAdapter getTitleViewAdapter() {
        return getViewAdapter();
    }

    public FilterTitleAdapter getViewAdapter() {
        return adapter;
    }
    /**
     * Requires a view built with the two-argument constructor, because only that constructor binds
     * descriptionText.
     */
    public void setSubtitle(String subtitle) {
        descriptionText.setText(subtitle);
        descriptionText.setPadding(getResources()
                .getDimensionPixelSize(R.dimen.title_padding_left), 0, 0, 0);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Chains to the one-argument constructor first, so the layout is already inflated when the
     * description view is looked up.
     */
    public FilterAppScreenTitleView(Context context, int style) {
        this(context);
        descriptionText = findViewById(R.id.primary_page_title_text_description);
        descriptionText.setVisibility(VISIBLE);
        titleText.setPadding(getResources().getDimensionPixelSize(R.dimen.title_padding_left), 0, 0, 0);
    }

    public final class FilterTitleAdapter extends TitleViewAdapter {
        @Override
        public final View getSearchAffordanceView() {
            // No search affordance view is provided for this title.
            return null;
        }

        @Override
        public final void setTitle(CharSequence title) {
            // A null or empty title leaves the current text unchanged.
            if (StringUtils.isNotEmpty(title)) {
                FilterAppScreenTitleView.this.setTitle(title.toString());
            }
        }

    }
}
