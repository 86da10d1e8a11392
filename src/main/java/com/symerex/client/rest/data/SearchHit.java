package com.symerex.client.rest.data;

import java.io.Serializable;

/**
 * A search hit: the id and type of the asset found.
 */
public class SearchHit implements Serializable {

    public String ref_id;
    public String ref_type;
    public String name;

    public SearchHit() {
    }
}
