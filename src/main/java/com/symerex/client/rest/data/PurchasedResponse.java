package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * The purchases of the account.
 */
public class PurchasedResponse implements Serializable {

    public List<PurchasedData> purchased;
    /** The purchases, as the purchased call lists them. */
    public List<PurchasedData> purchase_infos;
    public int total;

    public PurchasedResponse() {
    }
}
