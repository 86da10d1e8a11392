/*
 * Reads and posts a user's recents under the prefs prefix, whose placeholder the connector
 * rewrites. The Authorization header carries the token exactly as the caller passes it.
 */
package com.symerex.client.rest;

import com.symerex.client.rest.data.RecentsPostData;
import com.symerex.client.rest.data.RecentsResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Completable;
import rx.Observable;

/**
 * The preferences service: the user's recently watched list. A null query value is left out.
 */
public interface PrefsAPI {

    String PREFS_PATH = "/prefs/v5/{carrierproductversion}";

    /**
     * limit is a String, so a null drops it like the other filters.
     */
    @GET(PREFS_PATH + "/users/{user_id}/recents.json")
    Observable<RecentsResponse> getRecents(@Path("user_id") String userId, @Header("Authorization") String accessToken,
            @Query("ref_type") String refType, @Query("completed") String completed, @Query("ref_ids") String refIds,
            @Query("profile_id") String profileId, @Query("limit") String limit);

    /**
     * JsonConverterFactory writes the RecentsPostData body as JSON.
     */
    @POST(PREFS_PATH + "/users/{user_id}/recents.json")
    Completable addRecents(@Path("user_id") String userId, @Header("Authorization") String accessToken,
            @Body RecentsPostData data);
}
