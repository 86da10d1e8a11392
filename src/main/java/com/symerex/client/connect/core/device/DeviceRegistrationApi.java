/*
 * Declares Retrofit endpoints, each returning an RxJava Observable, for registering, reading and
 * removing a device under an account at the core service. Every call takes the account id as a
 * path value and the caller's Authorization header value; the status and removal calls also take
 * the device id.
 */
package com.symerex.client.connect.core.device;

import com.symerex.client.rest.data.device.DeviceRegisterRequest;
import com.symerex.client.rest.data.device.DeviceRegisterResponse;
import com.symerex.client.rest.data.device.DeviceStatus;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The account's registered devices at the core service. {carrierproductversion} is filled in by
 * the connector.
 */
public interface DeviceRegistrationApi {

    /**
     * Shared prefix of all three endpoint paths, so editing it moves every call at once.
     */
    String CORE_PATH = "/core/v5/{carrierproductversion}";

    /** Registers the device; fails with an error body when the account has no device slot left. */
    @POST(CORE_PATH + "/accounts/{account_id}/devices.json")
    Observable<DeviceRegisterResponse> registerDevice(@Path("account_id") String accountId,
                                                      @Header("Authorization") String authHeader,
                                                      @Body DeviceRegisterRequest request);

    /**
     * Reads the status of one registered device, addressed by account id and device id.
     */
    @GET(CORE_PATH + "/accounts/{account_id}/devices/{device_id}.json")
    Observable<DeviceStatus> getDeviceStatus(@Path("account_id") String accountId,
                                             @Path("device_id") String deviceId,
                                             @Header("Authorization") String authHeader);

    /**
     * Removes the device from the account with an HTTP DELETE on the same path the status read
     * uses; its response body is also parsed as a DeviceStatus.
     */
    @DELETE(CORE_PATH + "/accounts/{account_id}/devices/{device_id}.json")
    Observable<DeviceStatus> deregisterDevice(@Path("account_id") String accountId,
                                              @Path("device_id") String deviceId,
                                              @Header("Authorization") String authHeader);
}
