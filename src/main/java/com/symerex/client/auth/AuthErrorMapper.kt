package com.symerex.client.auth

import com.symerex.platform.identity.dto.ErrorWrapper
import org.json.JSONObject

/**
 * Maps an identity error to the JSON body shape that the "logout_on_errors" patterns are written
 * against: {"code": ..., "message": ...}.
 */
object AuthErrorMapper {
    @JvmStatic
    fun map(error: ErrorWrapper): JSONObject {
        val body = JSONObject()
        body.put("code", error.code ?: "")
        body.put("message", error.message ?: "")
        return body
    }
}
