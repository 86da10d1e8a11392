package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * An image of an asset: id, name (kind, e.g. "poster") and the formats it is served in.
 */
public class ImageData implements Serializable {

    public String id;
    public String name;
    public List<String> formats;
    public String type;
    public String url;

    public ImageData() {
    }

    public ImageData(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public ImageData(String id, List<String> formats, String name) {
        this.id = id;
        this.formats = formats;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getFormats() {
        return formats;
    }

}
