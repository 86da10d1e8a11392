package com.symerex.client.connect.tv.playback;

import com.symerex.client.connect.core.AppManager;

import rx.Completable;
import rx.schedulers.Schedulers;

/**
 * Keeps what the TV player may play up to date: before playback resumes (for example when the app
 * comes back to the front), the channels of the user's regions and their rights are read again.
 */
public final class PlaybackManager {

    private static final PlaybackManager INSTANCE = new PlaybackManager();

    private PlaybackManager() {
    }

    public static PlaybackManager getInstance() {
        return INSTANCE;
    }

    /** Reads the channel lineup of the user's regions again; completes when it is read. */
    public Completable refresh() {
        return AppManager.bootstrap.getEpgManager().refreshRegions()
                .subscribeOn(Schedulers.io())
                .toCompletable();
    }
}
