package com.symerex.client.connect.core.ott

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.data.MediaData

/**
 * Opens content in the partner (OTT) app that provides it: by its deep link when the app has a
 * template, else the app itself; without the app installed, its store page.
 */
class OTTDeeplinkHandler(val ottAppProvider: OttAppProvider) {

    /** The media class of a provider's content, or null for a provider without an app. */
    fun getMediaClass(providerId: String?): String? = ottAppProvider.find(providerId)?.mediaClass

    /** Launches the media in its provider's app; false when no app is known for it. */
    fun launch(activity: Activity, item: Any?, mediaData: MediaData?): Boolean {
        val providerId = mediaData?.providerId ?: mediaData?.provider_id
        val app = ottAppProvider.find(providerId)
        if (app == null) {
            Logger2.getInstance().warn(TAG, "no partner app for provider {} ({})", providerId, item)
            return false
        }
        val intent = app.deeplinkTemplate?.let { template ->
            val link = template
                .replace("{MEDIA_ID}", mediaData?.media_id ?: "")
                .replace("{URL}", mediaData?.url ?: "")
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.packageName)
        } ?: activity.packageManager.getLaunchIntentForPackage(app.packageName)
        return try {
            if (intent == null) throw ActivityNotFoundException(app.packageName)
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName)))
            } catch (e2: ActivityNotFoundException) {
                Logger2.getInstance().warn(TAG, "no store page handler for partner app {}", app.packageName)
            }
            false
        }
    }

    companion object {
        private const val TAG = "OTTDeeplinkHandler"
    }
}
