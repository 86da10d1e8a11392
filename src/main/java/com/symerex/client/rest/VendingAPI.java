package com.symerex.client.rest;

import com.symerex.client.rest.data.OfferDetailsResponse;
import com.symerex.client.rest.data.PurchasedResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The vending service: details of the offers the user can buy or has bought.
 * {carrierproductversion} is filled in by the connector.
 */
public interface VendingAPI {

    String VENDING_PATH = "/vending/v5/{carrierproductversion}";

    /**
     * Details of the offers whose ids are listed (comma separated); context says why they are
     * asked for (for example "launch_sequence").
     */
    @GET(VENDING_PATH + "/offers/{offer_ids}.json")
    Observable<OfferDetailsResponse> getOfferDetailsObservable(@Path("offer_ids") String offerIds,
                                                               @Query("context") String context);

    /**
     * The purchases of the user in the account, of one purchase type (for example "content");
     * offer ids, status and sku ids narrow the list when they are not null.
     */
    @GET(VENDING_PATH + "/accounts/{account_id}/users/{user_id}/purchased.json")
    Observable<PurchasedResponse> getPurchased(@Path("user_id") String userId,
                                               @Path("account_id") String accountId,
                                               @Query("purchase_type") String purchaseType,
                                               @Query("offer_ids") String offerIds,
                                               @Query("status") String status,
                                               @Query("sku_ids") String skuIds);
}
