package com.symerex.client.connect.core.eas.rest;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Single;

/**
 * The emergency alert service: the alerts in force for an area, by its FIPS code.
 */
public interface EAS {

    @GET("/eas/v1/alerts/{fips_code}.json")
    Single<List<Alert>> getAlerts(@Path("fips_code") String fipsCode);
}
