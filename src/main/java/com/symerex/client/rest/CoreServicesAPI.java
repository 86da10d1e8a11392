package com.symerex.client.rest;

import com.google.gson.JsonObject;
import com.symerex.client.rest.data.Vid;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The core service: the client configuration of this app on this device.
 * {carrierproductversion} is filled in by the connector.
 */
public interface CoreServicesAPI {

    String CORE_PATH = "/core/v5/{carrierproductversion}";

    /**
     * The client configuration for the device and app; context says why it is asked for (for
     * example "launch_sequence").
     */
    @GET(CORE_PATH + "/client_config.json")
    Observable<JsonObject> getClientConfig(@Query("device_model") String deviceModel,
                                           @Query("connection_type") String connectionType,
                                           @Query("device_type") String deviceType,
                                           @Query("platform") String platform,
                                           @Query("os_version") String osVersion,
                                           @Query("device_name") String deviceName,
                                           @Query("hardware_model") String hardwareModel,
                                           @Query("locale") String locale,
                                           @Query("language") String language,
                                           @Query("supports_shortcuts") String supportsShortcuts,
                                           @Query("context") String context);

    /** The VIDs (video service accounts) the app may run under; a VID is live when its vid_status is "live". */
    @GET(CORE_PATH + "/vids.json")
    Observable<List<Vid>> getVids();
}
