package com.symerex.client.connect.core.aggregator.rest;

import com.symerex.client.rest.data.ExtendedMetaData;
import com.symerex.client.rest.data.ImageData;

import java.io.Serializable;
import java.util.List;

/**
 * One tile of an aggregator tile list: an asset (program, channel, vod, series, shared ref...) or
 * a marketing image, with what the tile shows.
 */
public class Tile implements Serializable {

    public String id;
    public String tile_id;
    public String name;
    public String title;
    public String subtitle;
    public String description;
    /** What the tile refers to: "program", "channel", "vod", "series", "shared_ref", "network", "image"... */
    public String type;
    public String ref_id;
    public String ref_type;
    public String series_id;
    public String channel_id;
    public String program_id;
    public String network;
    public String provider_id;
    public String sku;
    public String offer_id;
    public String url;
    public String deeplink;
    public String action;
    public String image_url;
    public String thumbnail_id;
    public List<String> thumbnail_formats;
    public List<ImageData> images;
    public List<String> category;
    public List<String> genre_list;
    public String year;
    public String episode_number;
    public String season_number;
    /** Original air date in seconds, as text. */
    public String original_air_date;
    public long start_time;
    public long end_time;
    public long duration;
    /** Expiry in seconds; 0 means none. */
    public long expires;
    public String child_protection_rating;
    /** Further named properties of the tile. */
    public List<ExtendedMetaData> extended_metadata_attribute;

    public Tile() {
    }

    /**
     * @return the first value of the named extended property, or null when the tile has none.
     */
    public String getExtendedProperty(String name) {
        if (extended_metadata_attribute == null || name == null) {
            return null;
        }
        for (ExtendedMetaData metaData : extended_metadata_attribute) {
            if (metaData != null && name.equals(metaData.fieldName)
                    && metaData.fieldValue != null && !metaData.fieldValue.isEmpty()) {
                return metaData.fieldValue.get(0);
            }
        }
        return null;
    }
}
