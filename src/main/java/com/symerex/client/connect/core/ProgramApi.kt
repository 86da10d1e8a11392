package com.symerex.client.connect.core

import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.ProgramData

/** One program of the guide by its id; an error when the guide does not know it. */
class ProgramApi(private val guideApi: GuideAPI) {

    fun getProgram(programId: String?): rx.Single<ProgramData> =
        guideApi.getProgramByIds(programId ?: "")
            .map { response ->
                response.programs.firstOrNull()
                    ?: throw NoSuchElementException("program $programId not found")
            }
            .toSingle()
}
