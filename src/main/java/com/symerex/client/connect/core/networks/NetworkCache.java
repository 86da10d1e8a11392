package com.symerex.client.connect.core.networks;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.NetworkData;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps network information cached in memory, keyed by the lower-case network name.
 */
public final class NetworkCache {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Keys are lower-cased network names, so every lookup must lower-case too. The map is only
     * touched inside synchronized methods.
     */
    public final HashMap<String, NetworkData> networksByName = new HashMap<>();
    public final GuideAPI guideApi;

    public NetworkCache(GuideAPI guideApi) {
        this.guideApi = guideApi;
    }

    /**
     * Adds network information to the cache.
     * @param networks The list of networks from which to pull information.
     */
    public final synchronized void addNetworks(List<NetworkData> networks) {
        for (NetworkData network : networks) {
            // Networks with an empty name are skipped. A later network whose name differs only in
            // case replaces the earlier entry.
            if (StringUtils.isNotEmpty(network.network)) {
                String key = network.network.toLowerCase();
                networksByName.put(key, network);
            }
        }
    }

    /**
     * Looks up the cached network data for the given network names.
     * @param networks The network names to look up
     * @return The cached networks that were found, or null if the cache is empty.
     */
    public final synchronized ArrayList<NetworkData> filterNetworks(List<String> networks) {

        // Callers must handle null here. It differs from the empty list returned when the cache
        // has data but no name matches.
        if (networksByName.isEmpty()) {
            return null;
        }

        ArrayList<NetworkData> filteredNetworks = new ArrayList<>();

        // The result follows the order of the requested names. A name requested twice appears
        // twice, and unknown names are dropped.
        for (String network : networks) {

            NetworkData networkData = networksByName.get(network.toLowerCase()); // May be null

            if (networkData != null) {
                filteredNetworks.add(networkData);
            }
        }

        return filteredNetworks;
    }
}
