package session;

import recentsdb.RecentsStore;

/**
 * A read of a user's recents from the local store.
 */
public interface StoreRequest {
    RecentsStore getStore();

    String getUserId();
}
