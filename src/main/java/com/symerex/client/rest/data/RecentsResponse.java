/*
 * Holds the recently watched entries; recentlist_items has no initializer, so it is null until
 * set.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * The recently watched list.
 */
public class RecentsResponse implements Serializable {

    public List<RecentsListItem> recentlist_items;

    public RecentsResponse() {
    }
}
