package com.symerex.client.rest.data.sharedref;

import com.symerex.client.rest.data.ImageData;

import java.io.Serializable;
import java.util.List;

/**
 * The fields every shared reference carries: a group of assets (programs, VOD, recordings) that
 * are the same title.
 */
public class SharedRefBaseObject implements Serializable {

    public String id;
    public String type;
    public String name;
    public String description;
    public String series_id;
    public String series_name;
    public String episode_number;
    public String season_number;
    public long original_air_date;
    public String year;
    public String child_protection_rating;
    public String thumbnail_id;
    public List<String> thumbnail_formats;
    public List<ImageData> images;
    public List<String> category;
    public List<String> genre_list;

    public SharedRefBaseObject() {
    }
}
