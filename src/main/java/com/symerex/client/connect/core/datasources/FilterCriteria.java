package com.symerex.client.connect.core.datasources;

import java.util.ArrayList;

/**
 * Various filter criteria that can be applied when getting a piece of content's collection.
 */
public final class FilterCriteria {

    /**
     * Empty lists leave the matching criterion unfiltered in OfferDataSource.
     */
    public final ArrayList<String> purchaseTypes = new ArrayList<>();
    public final ArrayList<String> availabilities = new ArrayList<>();
    public final ArrayList<String> catalogs = new ArrayList<>();
    public final int sortMode;

    public FilterCriteria() {
        // The constructor always sets sortMode to 1.
        sortMode = 1;
    }

}
