package com.symerex.platform.core.rest;

import java.io.Serializable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The DMA service: which market (designated market area) a location is in.
 * {carrierproductversion} is filled in by the connector.
 */
public interface DmaServiceApi {

    String DMA_PATH = "/dma/v1/{carrierproductversion}";

    /** The market of the given country or device code. */
    @GET(DMA_PATH + "/dma.json")
    Observable<DmaResponse> getDma(@Query("code") String code);

    /** A market: its code, name and the guide region it maps to. */
    class DmaResponse implements Serializable {
        public String code;
        public String name;
        public String region_id;

        public DmaResponse() {
        }
    }
}
