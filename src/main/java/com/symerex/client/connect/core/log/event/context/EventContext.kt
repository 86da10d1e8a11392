/*
 * Holds the context attached to reported events: app, device, location, user, custom, common and
 * session sections, each as a mutable object. Setters fill these sections from Android system
 * services, Play services, app preferences, AppManager and caller-supplied values. Missing or
 * invalid values become "NA", "0" or "other". commonInfo and sessionInfo are nullable but
 * dereferenced with !!, so setters that use them throw NullPointerException once either is set to
 * null.
 */
package com.symerex.client.connect.core.log.event.context

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.CommonEventInfo
import com.symerex.client.connect.core.log.event.session.SessionInfo
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.util.DeviceUtils
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import deviceinfo.DeviceResolutionHelper
import language.LanguageUtil
import java.io.IOException
import kotlin.math.sqrt

open class EventContext {
    var appInfo: AppInfo = AppInfo()
    var deviceInfo: DeviceInfo = DeviceInfo()
    var locationInfo: LocationInfo = LocationInfo()
    var userInfo: UserInfo = UserInfo()
    var customData: CustomData = CustomData()
    var schemaVersion: String? = "3.0"
    var commonInfo: CommonEventInfo? = CommonEventInfo()
    var sessionInfo: SessionInfo? = SessionInfo()

    /**
     * Converts pixels to inches per axis and returns the diagonal. For example, 1920x1080 at 160
     * dpi gives 12 and 6.75 inches, so sqrt(144 + 45.5625) ≈ 13.77.
     */
    private fun screenSizeInInches(context: Context): Double {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        val x = Math.pow(dm.widthPixels / dm.xdpi.toDouble(), 2.0)
        val y = Math.pow(dm.heightPixels / dm.ydpi.toDouble(), 2.0)
        return sqrt(x + y)
    }

    /**
     * Returns the advertising id, or "0" when ad tracking is limited or lookup fails on a caught
     * exception. Fire TV reads the id from secure settings; other devices use Play services. That
     * call blocks and is not allowed on the main thread, and exceptions other than the three
     * caught ones propagate.
     */
    private fun getAdvertisingId(context: Context): String? {
        return if (AppManager.deviceType != DeviceType.FIRE_TV) {
            try {
                val adInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                return if (!adInfo.isLimitAdTrackingEnabled) {
                    adInfo.id
                } else {
                    "0"
                }
            } catch (e: IOException) {
                Logger2.getInstance().error(TAG, "Failed to get Advertising Id with exception:$e")
                "0"
            } catch (e: GooglePlayServicesRepairableException) {
                Logger2.getInstance().error(TAG, "Failed to get Advertising Id with exception:$e")
                "0"
            } catch (e: GooglePlayServicesNotAvailableException) {
                Logger2.getInstance().error(TAG, "Failed to get Advertising Id with exception:$e")
                "0"
            }
        } else {
            return try {
                // A missing limit_ad_tracking setting throws SettingNotFoundException and yields
                // "0". When tracking is not limited, getString can still return null if
                // advertising_id is unset.
                if (Settings.Secure.getInt(context.contentResolver, "limit_ad_tracking") != 0) {
                    "0"
                } else Settings.Secure.getString(context.contentResolver, "advertising_id")
            } catch (e: Settings.SettingNotFoundException) {
                Logger2.getInstance().error(TAG, "Failed to get Advertising Id with exception:$e")
                "0"
            }
        }
    }

    /**
     * AppVersion and source come from AppManager rather than from the parameters.
     */
    fun setAppInfo(
        mAppCarrier: String?,
        mApplicationTopic: String?,
        deviceLang: String?,
    ) {
        appInfo.AppCarrier = mAppCarrier
        appInfo.AppLanguage = deviceLang
        appInfo.AppVersion = AppManager.appInfo.appVersion
        appInfo.source = AppManager.context.packageName
    }

    fun setDeviceInfo(
        context: Context,
        deviceType: String?,
    ) {
        // The screen size is computed outside any try block, so failures there propagate to the
        // caller. The resolution lookup below falls back to "" instead.
        val deviceScreenSize: Double = screenSizeInInches(context)
        updateDeviceNetworkType(context)
        deviceInfo.DeviceType = deviceType
        deviceInfo.DeviceScreenSize = deviceScreenSize.toString()
        deviceInfo.DeviceMfg = Build.MANUFACTURER
        // The stored value is "GMT" directly followed by the offset string from TimeUtil.
        deviceInfo.DeviceTimeZone = "GMT" + TimeUtil.getTimeZoneOffset()
        deviceInfo.DeviceLanguage = LanguageUtil.getDeviceLanguage()
        deviceInfo.DeviceOS = "Android"
        deviceInfo.DID = DeviceUtils.getDeviceId(context)
        deviceInfo.DEVICE_ID = DeviceUtils.getDeviceId(AppManager.context)
        deviceInfo.DEVICE_MODEL = Build.MODEL
        val appContext = AppManager.context
        // Only exact density buckets match. For example, 320 maps to "XHDPI", while 420 falls back
        // to "other" below.
        val densityMapping =
            mapOf(
                120 to "LDPI",
                160 to "MDPI",
                213 to "TVDPI",
                240 to "HDPI",
                320 to "XHDPI",
                480 to "XXHDPI",
                640 to "XXXHDPI",
            )
        deviceInfo.RESOLUTION =
            try {
                val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val metrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(metrics)
                "${metrics.widthPixels}x${metrics.heightPixels}"
            } catch (e: Exception) {
                Log.e(
                    DeviceResolutionHelper::class.java.simpleName,
                    "[DeviceInfo] Device resolution cannot be determined",
                )
                ""
            }
        deviceInfo.DENSITY =
            densityMapping[appContext.resources.displayMetrics.densityDpi] ?: "other"
        deviceInfo.DeviceAdId = getAdvertisingId(context)
    }

    /**
     * Prefixes the OS release with a per-platform tag. For example, Android TV on release 11
     * stores "a11". Device types not listed here leave commonInfo unchanged.
     */
    fun setDevicePlatformAndVersion() {
        val deviceType = AppManager.deviceType
        if (deviceType == DeviceType.FIRE_TV) {
            commonInfo!!.setDevicePlatform("Amazon Fire TV")
            commonInfo!!.setPlatformVersion("aft" + Build.VERSION.RELEASE)
        } else if (deviceType == DeviceType.ANDROID_TV) {
            commonInfo!!.setDevicePlatform("Android TV")
            commonInfo!!.setPlatformVersion("a" + Build.VERSION.RELEASE)
        } else if (deviceType == DeviceType.MOBILE || deviceType == DeviceType.TABLET) {
            commonInfo!!.setDevicePlatform("Android")
            commonInfo!!.setPlatformVersion("a" + Build.VERSION.RELEASE)
        }
    }

    /**
     * Any id that StringUtils.isValid rejects is stored as "NA".
     */
    fun setExternalId(id: String?) {
        customData.ExternalUserId = if (!StringUtils.isValid(id)) "NA" else id
    }

    fun setInHome(inHome: String?) {
        commonInfo!!.setInHome(inHome)
    }

    fun setIpAddress(ip: String?) {
        commonInfo!!.setIpAddress(ip)
    }

    fun setIpv6Exception(id: String?) {
        userInfo.Ipv6Exception = if (!StringUtils.isValid(id)) "NA" else id
    }

    fun setLimitAdTracking(enabled: Boolean) {
        customData.LimitAdTracking = if (enabled) "yes" else "no"
    }

    fun setAllowViewDataShare(enabled: Boolean) {
        customData.AllowViewDataShare = if (enabled) "yes" else "no"
    }

    fun setLocationInfo(scc: String?) {
        locationInfo.ValidLocation = scc
    }

    /**
     * Missing preference keys yield the defaults shown here. Every value, including a default,
     * then passes through StringUtils.isValid, and rejected values become "NA".
     */
    fun setProfileInfo() {
        val sharedPreference = AppPreferences.getInstance().preferences

        val mobiAccountId: String? =
            sharedPreference.getString("current_logged_in_user_name", "NA")
        val profile_id =
            sharedPreference.getString("pref_current_profile_id", "anonymous")
        val profile_name =
            sharedPreference.getString("pref_current_profile_name", "anonymous")
        val account_id =
            sharedPreference.getString("pref_current_account_id", "NA")
        userInfo.UserID = if (StringUtils.isValid(mobiAccountId)) mobiAccountId else "NA"
        userInfo.ProfileID = if (StringUtils.isValid(profile_id)) profile_id else "NA"
        userInfo.ProfileName = if (StringUtils.isValid(profile_name)) profile_name else "NA"
        userInfo.UserAccountID = if (StringUtils.isValid(account_id)) account_id else "NA"
    }

    /**
     * The timestamp is stored as its decimal string; a null argument throws NullPointerException.
     */
    fun setSessionDuration(activeSessionTimeStamp: Long?) {
        sessionInfo!!.setSessionStartTimeStamp(activeSessionTimeStamp!!.toString())
    }

    fun setSessionInfo(sessionId: String?) {
        commonInfo!!.setSessionId(sessionId)
    }

    fun supportsIpv6Address(supportsIpv6: Boolean?) {
        userInfo.SupportsIpv6 = supportsIpv6
    }

    fun updateDeviceNetworkType(context: Context?) {
        deviceInfo.DeviceNetworkType = NetworkUtil.getInstance(context).networkState.getNetworkType()
    }

    fun updateMobiAccountID(newId: String?) {
        userInfo.UserAccountID = if (!StringUtils.isValid(newId)) "NA" else newId
    }

    /**
     * A valid zip other than "NA" sets the zip context to "true", and a valid "NA" is stored
     * without touching the context. Any invalid value becomes "NA" and sets the context to
     * "false".
     */
    fun updateZipCode(newZip: String?) {
        if (StringUtils.isValid(newZip)) {
            userInfo.Zipcode = newZip
            if (newZip != "NA") {
                Logger2.getInstance()
                    .contextLogger.setZipCodeContext("true")
            }
        } else {
            userInfo.Zipcode = "NA"
            Logger2.getInstance()
                .contextLogger.setZipCodeContext("false")
        }
    }

    companion object {
        const val TAG = "EventContext"
    }
}
