package com.symerex.client.connect.core.postroll;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Told what the user does with a postroll: it finished with the content to play next, or the
 * content needs a confirmation dialog first.
 */
public interface PostrollCallback {
    void onPostrollFinished(ContentData contentData);

    void showPostrollDialog(ContentData contentData);
}
