/*
 * Views of one recording row for a caller to fill: a container layout, title, subtitle, detail and
 * time text, and an icon.
 */
package com.symerex.client.connect.core.recording;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public interface RecordingViewHolder {

    RelativeLayout getContainer();

    TextView getSubtitleView();

    ImageView getIconView();

    TextView getDetailView();

    TextView getTimeView();

    TextView title();
}
