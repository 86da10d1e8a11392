package cloudsync;

import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Keeps local data in step with the cloud; tells listeners when the synced data changed.
 */
public interface CloudSyncManager {
    /** Emits true after each sync that refreshed the data; null until someone listens. */
    PublishSubject<Boolean> getSyncEvents();
}
