package com.symerex.client.connect.core.epg;

import android.view.LayoutInflater;

/**
 * An interface for an EPG view
 */
public interface EpgView {

    /**
     * EpgFragment calls bind before initLayout on every batch reset.
     */
    void initLayout(LayoutInflater inflater);
    void bind(final EpgHost controller, EpgTimeline timeline);

    void setTime(long time);

    void refresh();
}
