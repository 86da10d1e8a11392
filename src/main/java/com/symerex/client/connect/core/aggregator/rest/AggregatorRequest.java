package com.symerex.client.connect.core.aggregator.rest;

import com.symerex.client.connect.core.Constants;

/**
 * A request to the aggregator: what is asked for (featured screen, a row by name, a tile by id)
 * and the tile name or id.
 */
public class AggregatorRequest {

    public Constants.AggregatorRequestType requestType;
    public String tileIdentifier;

    public AggregatorRequest() {
        this(Constants.AggregatorRequestType.FEATURED, null);
    }

    public AggregatorRequest(Constants.AggregatorRequestType requestType, String tileIdentifier) {
        this.requestType = requestType;
        this.tileIdentifier = tileIdentifier;
    }

    public Constants.AggregatorRequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(Constants.AggregatorRequestType requestType) {
        this.requestType = requestType;
    }

    public String getTileIdentifier() {
        return tileIdentifier;
    }

    public void setTileIdentifier(String tileIdentifier) {
        this.tileIdentifier = tileIdentifier;
    }

    @Override
    public String toString() {
        return "AggregatorRequest{" + requestType + ", " + tileIdentifier + "}";
    }
}
