package com.symerex.client.connect.core.location

import android.content.Context
import app.dispatch.CallbackDispatcher
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.DeviceInfo
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.platform.core.rest.DmaServiceApi
import rx.Observable

/**
 * Where the device is, as a market (DMA): fetched from the DMA service for the country the
 * location checker found, and kept as [current].
 */
class LocationInfo(
    val context: Context,
    val deviceInfo: DeviceInfo,
    val locationChecker: LocationChecker,
    val clientConfig: ClientConfig,
    val profileManager: ProfileManager,
    val dmaService: DmaServiceApi,
    val appLifecycle: AppLifecycle,
    val loginController: LoginController
) {
    /** A market: its code, name and the guide region it maps to. */
    data class Location(val regionId: String?, val code: String?, val name: String?) {
        val isValid: Boolean
            get() = !regionId.isNullOrEmpty()
    }

    /**
     * Fetches the market of a code and makes it the current one. A failed lookup clears
     * [dmaRequest] and [dmaInfo] and is logged with its error code (CallbackDispatcher kind 3).
     */
    inner class DmaProvider {
        /** The lookup last started; cleared when it fails. */
        var dmaRequest: Observable<Location>? = null

        /** The market the last lookup found; cleared when a lookup fails. */
        var dmaInfo: Location? = null

        fun fetchDma(code: String?): Observable<Location> {
            val request = dmaService.getDma(code).map { response ->
                val location = Location(response.region_id, response.code, response.name)
                current = location
                dmaInfo = location
                Logger2.getInstance().info(TAG, "market for {}: {}", code, location)
                location
            }.doOnError(CallbackDispatcher(this, 3))
            dmaRequest = request
            return request
        }
    }

    @Volatile
    var current: Location = UNKNOWN

    val dmaProvider = DmaProvider()

    /** True once a market has been found for the device. */
    val ValidLocation: Boolean
        get() = current.isValid

    companion object {
        private const val TAG = "LocationInfo"

        @JvmField
        val UNKNOWN = Location(null, null, null)
    }
}
