package com.symerex.platform.identity.rest;

import com.symerex.platform.identity.dto.Token;
import com.symerex.platform.identity.dto.TokensRequest;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * Stand-in for the identity SDK's REST interface (com.symerex.platform.identity, served by no
 * registry): the token endpoints of the sign-in service, called through the app's Retrofit
 * connector. The service behind them is not rebuilt.
 */
public interface AuthManagerServiceApi {

    /** Password grant or refresh grant, as the request's grant type says. */
    @POST("identity/v5/oauth2/{carrierproductversion}/tokens.json")
    Observable<Token> getTokens(@Body TokensRequest request);

    /** Issues tokens for another profile of the same account. */
    @POST("identity/v5/oauth2/{carrierproductversion}/profiles/{profile_id}/tokens.json")
    Observable<Token> switchProfile(@Path("profile_id") String profileId,
                                    @Header("Authorization") String authHeader,
                                    @Body TokensRequest request);

    /**
     * Checks a profile PIN; answers with tokens for the profile when the PIN is right. The retry
     * policy goes as a header (Retrofit takes no path part after a query one).
     */
    @POST("identity/v5/oauth2/{carrierproductversion}/profiles/{profile_id}/pin.json")
    Observable<Token> validatePin(@Header("X-Retry-Policy") String retryPolicy,
                                  @Path("profile_id") String profileId,
                                  @Header("Authorization") String authHeader,
                                  @Body TokensRequest request);

    /** The external IP address the service sees this client at. */
    @GET("identity/v5/oauth2/{carrierproductversion}/ip.json")
    Observable<Token> getClientIp(@Header("Authorization") String authHeader);

    /** Revokes the given tokens. */
    @DELETE("identity/v5/oauth2/{carrierproductversion}/tokens.json")
    Observable<Void> revokeTokens(@Header("Authorization") String authHeader);
}
