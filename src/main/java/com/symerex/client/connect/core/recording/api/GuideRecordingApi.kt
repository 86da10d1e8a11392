package com.symerex.client.connect.core.recording.api

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingInput
import com.symerex.client.rest.data.RecordingsResponse
import rx.Observable

/**
 * The recording calls of the signed-in account's active profile: the recording service itself,
 * and the guide's series cancel calls.
 */
class GuideRecordingApi(
    @JvmField val guideApi: GuideAPI,
    @JvmField val service: RecordingService,
    @JvmField val session: AuthController,
    @JvmField val profileManager: ProfileManager
) {
    fun accountId(): String? = session.getAccountId()

    fun profileId(): String? = profileManager.activeProfileId

    /** Runs the action on the recording the input names. */
    fun submitRecordingAction(action: String, input: RecordingInput): Observable<Recording> {
        return service.submitRecordingAction(accountId(), profileId(), action, input)
    }

    /** The recordings of one program, from the recordings list of the profile. */
    fun fetchProgramRecordings(programId: String): Observable<RecordingsResponse> =
        service.getListAllRecording(accountId(), profileId(), null, null, null, null, programId, null, null, false)
}
