package com.symerex.client.connect.core.login

import android.app.Activity
import android.content.Context
import alert.ErrorAlert
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.alert.ErrorType
import diagnostics.DiagnosticCodeBuilder

/**
 * Reports a playback start that failed for [owner] (the screen that asked for it): a content the
 * resolver found not playable gets the "not available" alert with the resolver's reason code.
 */
class PlaybackErrorHandler(@JvmField val owner: Any?) {

    fun showResolverError(context: Context, code: Int, content: ContentData?) {
        Logger2.getInstance().error("PlaybackErrorHandler", "content {} is not playable, reason {}", content?.contentId, code)
        val codeBuilder = DiagnosticCodeBuilder("PLY")
        codeBuilder.code = code
        val alert = ErrorAlert.Builder(ErrorType.MEDIA_ERROR)
        alert.messageRes = R.string.asset_not_available
        alert.setDiagnosticCode(codeBuilder.build())
        alert.closeOnDismiss = true
        if (context is Activity) alert.show(context) else alert.show()
    }
}
