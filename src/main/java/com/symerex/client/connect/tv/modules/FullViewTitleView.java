/*
 * Title view for full-view sections, exposed to leanback through TitleAdapter. The one-argument
 * constructor inflates the layout and binds the title text. The two-argument constructor also
 * binds the icon view, shows it on request and indents the title. ImageLoadListener reacts to a
 * failed icon load by making the title text visible and taking the icon out of layout.
 */
package com.symerex.client.connect.tv.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.TitleViewAdapter;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

/**
 * {@link FrameLayout} which implements {@link TitleViewAdapter.a_2} to produce a View for
 * fullview section title. See {@link #FullViewTitleView(Context)}
 * If the title icon fails to load, the title text is shown instead.
 */
 public class FullViewTitleView extends FrameLayout implements TitleViewAdapter.Provider {
    public final TitleAdapter adapter = new TitleAdapter();
    public final TextView titleText;
    public SimpleDraweeView iconView;
    public FullViewTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.full_view_title, this, true);
        setId(R.id.browse_title_group);
        titleText = findViewById(R.id.primary_page_title);
    }

    @Override
    public TitleViewAdapter getTitleViewAdapter() {
        return getViewAdapter();
    }

    public TitleAdapter getViewAdapter() {
        return adapter;
    }
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The icon is bound in both cases but made visible only when hasIconOrExpand is true;
     * otherwise it keeps the layout's visibility.
     */
    public FullViewTitleView(Context context, boolean hasIconOrExpand) {
        this(context);
        iconView = findViewById(R.id.title_view_icon);
        if (hasIconOrExpand) {
            iconView.setVisibility(VISIBLE);
        }
        // 35 is a raw pixel value rather than a dimension resource, so the indent does not scale
        // with screen density.
        titleText.setPadding(35, 0, 0, 0);
    }

    public final class TitleAdapter extends TitleViewAdapter {
        @Override
        public final View getSearchAffordanceView() {
            return null;
        }

        @Override
        public final void setTitle(CharSequence title) {
            // Unlike the filter title view, an empty title is still applied here; only null is
            // ignored.
            if (title != null) {
                FullViewTitleView.this.setTitle(title.toString());
            }
        }

    }

    public final class ImageLoadListener extends BaseControllerListener {
        public final String imageUrl;
        public ImageLoadListener(String url) {
            this.imageUrl = url;
        }

        @Override
        public final void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            // When the stored URL is empty nothing changes. Otherwise that string is passed to the
            // title adapter, the text is shown and the icon is set to GONE.
            if (StringUtils.isNotEmpty(imageUrl)) {
                adapter.setTitle(imageUrl);
                titleText.setVisibility(View.VISIBLE);
                // iconView is null on views built with the one-argument constructor.
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
            }
        }
    }

}
