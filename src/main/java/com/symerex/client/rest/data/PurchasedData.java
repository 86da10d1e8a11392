package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * A purchase of the account.
 */
public class PurchasedData implements Serializable {

    public String offer_id;
    public String sku;
    public String sku_id;
    public String purchase_type;
    /** "active", "canceled" or another state of the purchase. */
    public String status;
    public long start_time;
    public long end_time;
    public List<String> sku_ids;
    public List<OfferInfo> purchase_infos;

    public PurchasedData() {
    }
}
