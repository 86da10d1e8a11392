/*
 * Holds the purchase details of one offer; the price and the currency come as separate strings and
 * are not combined here.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;

/**
 * Purchase info of an offer.
 */
public class OfferInfo implements Serializable {

    public String offer_id;
    public String sku;
    public String sku_id;
    public String offer_type;
    public String purchase_type;
    public String price;
    public String currency;

    public OfferInfo() {
    }
}
