package com.symerex.client.connect.core.media;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * What the full-screen experience shows: live TV (LIVE_MODE) or another content item
 * (NON_LIVE_MODE), and that content.
 */
public final class UserExperienceModel {

    public enum Mode {
        LIVE_MODE,
        NON_LIVE_MODE
    }

    public Mode mode = Mode.LIVE_MODE;
    public ContentData content;
    /** Where the content was left, in milliseconds; -1 while unknown. */
    public long lastPosition = -1L;
}
