package com.symerex.client.connect.core.aggregator.rest;

import java.io.Serializable;
import java.util.List;

/**
 * A tile list of the aggregator: named rows of tiles, and the id of the next batch when the list
 * comes in batches.
 */
public class AggregatorTileListResponse implements Serializable {

    public String tile_list_id;
    public String name;
    public List<Tiles> tiles;
    /** Id of the next batch; empty or null when this is the last one. */
    public String next_tile_id;

    public AggregatorTileListResponse() {
    }

    /**
     * One named row of tiles.
     */
    public static class Tiles implements Serializable {
        public String tile_id;
        public String tile_name;
        public String tile_type;
        public List<Tile> tile_items;
        /** What the row's See All loads (a search or popular query), if anything. */
        public String tile_query;

        public Tiles() {
        }
    }
}
