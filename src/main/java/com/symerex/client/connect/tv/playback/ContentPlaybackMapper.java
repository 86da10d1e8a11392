/*
 * Maps each ContentData result to the presenter's playback observable. autoPlay is always true
 * here because the constructor fixes that field.
 */
package com.symerex.client.connect.tv.playback;

import com.symerex.client.connect.core.datasources.ContentData;

import functions.ErrorTranslator;

public final class ContentPlaybackMapper implements ErrorTranslator {

    public final PlaybackHelper presenter;

    public final boolean autoPlay;

    public ContentPlaybackMapper(PlaybackHelper presenter) {
        this.presenter = presenter;
        this.autoPlay = true;
    }

    @Override
    public final Object call(Object rtn) {
        return this.presenter.buildPlaybackObservable((ContentData) rtn, this.autoPlay);
    }
}
