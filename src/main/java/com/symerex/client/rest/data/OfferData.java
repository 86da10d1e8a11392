/*
 * Holds one purchasable offer with its SKUs, thumbnail, offer type and purchase type.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * An offer that can be bought.
 */
public class OfferData implements Serializable {

    public String offer_id;
    public String name;
    public String description;
    public List<String> sku;
    public String thumbnail_id;
    public List<String> thumbnail_format_list;
    public String offer_type;
    /**
     * The price is kept as text, not as a number, so any arithmetic needs parsing first.
     */
    public String price;
    public String purchase_type;
    public String thirdparty_catalog_name;
    /** End of availability, as yyyy-MM-dd'T'HH:mm:ssZ text. */
    public String availability_end_date;
    public long created_time;
    public int display_position;

    public OfferData() {
    }
}
