/*
 * Holds one video on demand asset: texts, series position, times and availability window, media
 * details, images, categories, sku ids and extended metadata, all as public fields.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * A video on demand asset.
 */
public class VideoOnDemandData implements Serializable {

    public String id;
    public String name;
    public String description;
    public String type;
    public String series_id;
    public String year;
    /**
     * Episode and season numbers are ints, so a value that is never set stays 0 rather than null.
     */
    public int episode_number;
    public int season_number;
    /**
     * The time fields are longs as well and stay 0 when never set, so a 0 cannot be told apart
     * from a missing value.
     */
    public long original_air_date;
    public long expires;
    public long duration;
    public long start_of_availability;
    public long end_of_availability;
    public String media_id;
    public String media_class;
    public String media_aspect_ratio;
    public String provider_id;
    public String thumbnail_id;
    public List<String> thumbnail_formats;
    public List<ImageData> images;
    public List<String> genre_list;
    public List<String> category;
    public List<String> sku_ids;
    public String child_protection_rating;
    public List<ExtendedMetaData> extended_metadata_attribute;
    public List<MediaData> media;

    public VideoOnDemandData() {
    }
}
