/*
 * A predicate on media that is true when the item's provider id differs from the given one, so
 * filtering with it keeps other providers' items.
 */
package com.symerex.client.connect.core;

import com.symerex.client.rest.data.MediaData;

import java.util.function.Predicate;

public final class ProviderFilter implements Predicate<MediaData> {
    
    public final String providerId;
    
    public ProviderFilter(String providerId) {
        this.providerId = providerId;
    }
    
    @Override
    public boolean test(MediaData mediaData) {
        return !mediaData.providerId.equals(providerId);
    }
}
