/*
 * Builds the Single of recently watched items for the owning data source when called. A
 * RecentsQuery input syncs and fetches through the prefs model and stores the query's enabled flag
 * in the owner's loadedOnce. Any other input, including null, loads the cached recents instead.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

import app.util.CoreUtils;
import app.personalization.PrefsModelProxy;
import personalization.RecentsQuery;

import java.util.concurrent.Callable;

public final class DataSourceCallable implements Callable {
    public final Object input;
    public final RecentlyWatchedDataSource owner;

    public DataSourceCallable(RecentlyWatchedDataSource recentlyWatchedDataSource, Object obj) {
        this.owner = recentlyWatchedDataSource;
        this.input = obj;
    }

    @Override
    public final Object call() {
        RecentlyWatchedDataSource recentlyWatchedDataSource = this.owner;
        PrefsModelProxy prefsModel = AppManager.bootstrap.prefsModel();
        Object obj = this.input;
        if (obj instanceof RecentsQuery) {
            // This updates state on the owner as a side effect, before the fetch is even
            // subscribed.
            recentlyWatchedDataSource.loadedOnce = ((RecentsQuery) obj).enabled;
            return CoreUtils.toSingle(prefsModel.syncAndFetch((RecentsQuery) obj));
        }
        return CoreUtils.toSingle(prefsModel.loadCachedRecents());
    }
}
