/*
 * Holds one network of the guide with its id, name, thumbnail id and formats, and provider id.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * A network (provider) of the guide.
 */
public class NetworkData implements Serializable {

    public String id;
    public String network;
    public String name;
    public String thumbnail_id;
    public List<String> thumbnail_formats;
    public String provider_id;

    public NetworkData() {
    }
}
