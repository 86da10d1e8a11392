package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * Offers answered by the vending service.
 */
public class OfferDetailsResponse implements Serializable {

    public List<OfferData> offers;

    public OfferDetailsResponse() {
    }
}
