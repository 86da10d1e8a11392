package com.symerex.client.rest.data;

import java.io.Serializable;

/**
 * One value of a search facet with the number of hits having it.
 */
public class NavigatorEntry implements Serializable {

    public String name;
    public int count;

    public NavigatorEntry() {
    }
}
