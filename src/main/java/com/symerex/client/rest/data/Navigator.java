package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * A search facet: its name and the entries found under it.
 */
public class Navigator implements Serializable {

    public String name;
    public List<NavigatorEntry> entries;
    /** Hits counted under this facet. */
    public int count;

    public Navigator() {
    }
}
