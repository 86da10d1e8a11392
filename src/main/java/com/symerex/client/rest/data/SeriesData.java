/*
 * Holds one series: its texts, images, genre and category lists, provider, year, media and
 * extended metadata, each as a public field that stays null until set.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * A series.
 */
public class SeriesData implements Serializable {

    public String id;
    public String name;
    public String description;
    public String type;
    public String thumbnail_id;
    public List<String> thumbnail_formats;
    public List<ImageData> images;
    public List<String> genre_list;
    public List<String> category;
    public String provider_id;
    /**
     * The year is kept as text, not as a number.
     */
    public String year;
    public List<MediaData> media;
    public List<ExtendedMetaData> extended_metadata_attribute;
    /**
     * The child protection rating is also plain text, with no set of allowed values in this class.
     */
    public String child_protection_rating;
    /** Id of the title the series belongs to in the recommendations service. */
    public String metadata_root_id;

    public SeriesData() {
    }
}
