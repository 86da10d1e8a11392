/*
 * Declares the recording calls of one account profile as a Retrofit interface. Each method's path
 * fills {account_id} and {profile_id} from its first two arguments. No method here supplies
 * {carrierproductversion}. Every call but the v5.3 details lookup builds its path from
 * PROFILE_PATH, so they all share one prefix.
 */
package com.symerex.client.connect.core.recording.api

import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingInput
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.RecordingsResponse
import com.symerex.client.rest.data.SeriesRecording
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * The network recording service of an account's profile: recordings, series recording rules
 * and the recording time quota.
 */
interface RecordingService {

    /**
     * Retrofit leaves out a query parameter whose value is null, so each null filter is simply not
     * sent. GuideRecordingApi, for example, passes only program_ids and a false
     * includeSeriesRecordings. The non-null Boolean is sent on every call.
     */
    @GET(PROFILE_PATH + "/recordings.json")
    fun getListAllRecording(
        @Path("account_id") accountId: String?,
        @Path("profile_id") profileId: String?,
        @Query("status") status: String?,
        @Query("channel_ids") channelIds: String?,
        @Query("start_time") startTime: Long?,
        @Query("end_time") endTime: Long?,
        @Query("program_ids") programIds: String?,
        @Query("series_id") seriesId: String?,
        @Query("shared_ref_id") sharedRefId: String?,
        @Query("include_series_recordings") includeSeriesRecordings: Boolean
    ): Observable<RecordingsResponse>

    /** Runs an action ("record", "update", "cancel", "delete") on one program's recording. */
    @POST(PROFILE_PATH + "/recordings/{action}.json")
    fun submitRecordingAction(
        @Path("account_id") accountId: String?,
        @Path("profile_id") profileId: String?,
        @Path("action") action: String,
        @Body input: RecordingInput
    ): Observable<Recording>

    /**
     * The series rules come back in the same RecordingsResponse type as the recordings list, not
     * as SeriesRecording objects.
     */
    @GET(PROFILE_PATH + "/series-recordings.json")
    fun getSeriesRecordings(
        @Path("account_id") accountId: String?,
        @Path("profile_id") profileId: String?
    ): Observable<RecordingsResponse>

    /**
     * Creates a series rule from the body and returns the rule as the server stored it.
     */
    @POST(PROFILE_PATH + "/series-recordings.json")
    fun createSeriesRecording(
        @Path("account_id") accountId: String?,
        @Path("profile_id") profileId: String?,
        @Body seriesRecording: SeriesRecording
    ): Observable<SeriesRecording>

    /**
     * seriesId is non-null because it fills a path segment that names the rule being replaced.
     */
    @PUT(PROFILE_PATH + "/series-recordings/{series_id}.json")
    fun updateSeriesRecording(
        @Path("account_id") accountId: String?,
        @Path("profile_id") profileId: String?,
        @Path("series_id") seriesId: String,
        @Body seriesRecording: SeriesRecording
    ): Observable<SeriesRecording>

    /**
     * The profile's recording time quota and its use.
     */
    @GET(PROFILE_PATH + "/usage-summary.json")
    fun getUsageSummary(
        @Path("account_id") accountId: String?,
        @Path("profile_id") profileId: String?
    ): Observable<RecordingUsageSummary>

    /** The recording of one program, through the v5.3 recording details call. */
    @GET("/recording/v5.3/{carrierproductversion}/accounts/{account_id}/profiles/{profile_id}/recordings/programs/{program_id}.json")
    fun fetchRecordingDetailsByProgramIdV53(
        @Path("account_id") accountId: String?,
        @Path("profile_id") profileId: String?,
        @Path("program_id") programId: String
    ): rx.Single<Recording>

    companion object {
        // Both paths are const so that the HTTP annotations, which take only compile-time
        // constants, can use them.
        const val RECORDING_PATH = "/recording/v5/{carrierproductversion}"
        // Expands to
        // "/recording/v5/{carrierproductversion}/accounts/{account_id}/profiles/{profile_id}", to
        // which each call appends its own path, such as "/recordings.json".
        const val PROFILE_PATH = "$RECORDING_PATH/accounts/{account_id}/profiles/{profile_id}"
    }
}
