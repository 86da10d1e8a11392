/*
 * Holds the live page for favorites notifications, and declares no handler methods of its own.
 */
package listeners;

import com.symerex.client.connect.core.favorites.FavoritesManager;
import com.symerex.client.connect.tv.live.LiveFragmentPage;

public final class LiveFavoritesListener implements FavoritesManager.Listener {
    public final LiveFragmentPage liveModule;

    public LiveFavoritesListener(LiveFragmentPage liveModule) {
        this.liveModule = liveModule;
    }
}
