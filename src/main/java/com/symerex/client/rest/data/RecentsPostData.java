/*
 * Wraps recently watched entries as a request body.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * Recently watched entries sent to the server.
 */
public class RecentsPostData implements Serializable {

    public List<RecentsListItem> recentlist_items;

    public RecentsPostData() {
    }

    public RecentsPostData(List<RecentsListItem> items) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show in the
        // body.
        this.recentlist_items = items;
    }
}
