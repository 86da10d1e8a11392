package com.symerex.client.connect.core.epg;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppServices;
import com.symerex.client.connect.core.favorites.FavoritesManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.StringUtils;
import app.core.AppComponent;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * This "store" holds all of the LiveFilters for Live/EPG and the selected filter.
 */
public final class LiveFilterStore {
    /**
     * Listeners are notified in the order they registered, and adding the same listener twice
     * keeps one entry.
     */
    public final LinkedHashSet listeners = new LinkedHashSet();

    public static LiveFilterStore instance = null;
    public LiveFilter selectedFilter = null;
    /** Set while a live filter is selected; the guide then shows the filter's channels. */
    public boolean epgOverride = false;
    public List<LiveFilter> filters = Collections.emptyList();
    public final FavoritesManager favorites = ((AppComponent) AppManager.dependencies).getFavoritesManager();

    public interface FilterListener {
        void onFilterChanged();

        /**
         * Informs if favorites are only active or not
         */
        public void onFavoritesChanged();
    }

    /**
     * Synchronized, so concurrent first calls create only one store.
     */
    public static synchronized LiveFilterStore getInstance() {
        if (instance == null) {
            instance = new LiveFilterStore();
        }
        return instance;
    }

    public final List<LiveFilter> getFilters() {
        // Client config is read only while the list is empty. Blank JSON or a parse error leaves
        // it empty, so the next call tries again.
        if (StringUtils.isEmpty(filters)) {
            try {
                String filterJson = AppServices.getClientConfig().getString("tv_live_filters");
                if (StringUtils.hasText(filterJson)) {
                    // This object's getType() supplies the element type Gson parses the list into.
                    Type filterListType = new com.google.gson.reflect.TypeToken<List<LiveFilter>>() {}.getType();
                    filters = new Gson().fromJson(filterJson, filterListType);
                }
            }
            catch (IllegalStateException | JsonSyntaxException exception) {
                Logger2.getInstance().error("i0", "Failed to load filters for Live/EPG with error: " + exception.getMessage());
            }
        }
        return filters;
    }

    /**
     * Names match without regard to case and the first match wins. An unknown name clears the
     * selection.
     */
    public final void selectFilter(String name) {
        List<LiveFilter> filters = getFilters();
        for (LiveFilter filter : filters) {
            if (filter.display_name.equalsIgnoreCase(name)) {
                selectedFilter = filter;
                epgOverride = true;
                return;
            }
        }
        selectedFilter = null;
        epgOverride = false;
    }

    /**
     * Flag determining if Filter Only mode is active or not.
     */
    public boolean filterActive = false;

    /**
     * Alters the state of Filter mode, notifying listeners of changes.
     * @param active toggle state
     */
    public final void setFilterActive(boolean active) {
        boolean switchedState = filterActive;
        filterActive = active;

        // Listeners hear about filter mode only when its value actually changes.
        if (active != switchedState) {
            // The loop body is empty, and each iteration calls onFilterChanged on one listener.
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ((FilterListener) iterator.next()).onFilterChanged())
                ;
        }
    }

    /**
     * Checks whether favorites-only mode is active.
     * @return true if only favorites are shown
     */
    /** The guide shows only the channels the account subscribes to while filter mode is on. */
    public final boolean isSubscribedOnly() {
        return filterActive;
    }

    public final boolean isFavoritesOnly()
    {
        return FavoritesManager.isFavoritesOnlyMode(favorites);
    }

    /**
     * Alters the state of the Favorites only mode.
     * Sends a notification to all listeners.
     * @param isFavorite toggle state
     */
    public final void setFavoritesOnlyMode(final boolean isFavorite)
    {
        Logger2.getInstance().debug("Favorites", "Set Favorites Only Mode: " + isFavorite);
        favorites.setFavoritesOnly(isFavorite);

        // Unlike filter mode, listeners are notified on every call, even if favorites-only mode
        // did not change.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((FilterListener) iterator.next()).onFavoritesChanged();
        }
    }
}
