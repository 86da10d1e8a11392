/*
 * Declares, for Retrofit, the core service's account profile calls as RxJava 1 Observables. Each
 * call takes the account id in the path and the Authorization header, both of which ProfileManager
 * supplies. The list and remove calls answer with a whole profile list; the add and save calls
 * answer with one profile.
 */
package com.symerex.client.connect.core.login;

import com.symerex.client.rest.data.AddProfilePostData;
import com.symerex.client.rest.data.Profile;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The account's profiles at the core service. {carrierproductversion} is filled in by the
 * connector.
 */
public interface ProfilesApi {

    /**
     * A compile-time constant, so it can be joined into the annotation values below.
     */
    String CORE_PATH = "/core/v5/{carrierproductversion}";

    /** Every profile of the account, with the external IP the service sees the device at. */
    @GET(CORE_PATH + "/accounts/{account_id}/profiles.json")
    Observable<ProfilesResponse> getProfiles(@Path("account_id") String accountId,
                                             @Header("Authorization") String authHeader);

    /**
     * The answer is the new profile alone; addProfile adds it to the loaded list only if no loaded
     * profile has its id.
     */
    @POST(CORE_PATH + "/accounts/{account_id}/profiles.json")
    Observable<Profile> addProfile(@Path("account_id") String accountId,
                                   @Header("Authorization") String authHeader,
                                   @Body AddProfilePostData data);

    /**
     * The whole changed profile is sent. saveProfile swaps the answer into the loaded list by id,
     * or appends it when the id is absent.
     */
    @PUT(CORE_PATH + "/accounts/{account_id}/profiles/{profile_id}.json")
    Observable<Profile> saveProfile(@Path("account_id") String accountId,
                                    @Path("profile_id") String profileId,
                                    @Header("Authorization") String authHeader,
                                    @Body Profile profile);

    /**
     * The answer is a profile list, but removeProfile ignores it and only drops the given id from
     * the loaded list.
     */
    @DELETE(CORE_PATH + "/accounts/{account_id}/profiles/{profile_id}.json")
    Observable<ProfilesResponse> removeProfile(@Path("account_id") String accountId,
                                               @Path("profile_id") String profileId,
                                               @Header("Authorization") String authHeader);
}
