/*
 * Holds a list of series inventories together with a total count; the total is an int that stays 0
 * when never set.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * Series (or on demand) inventories.
 */
public class SeriesResponse implements Serializable {

    public List<SeriesData> inventories;
    public int total;

    public SeriesResponse() {
    }
}
