/*
 * Turns a playable item into the URL handed to the player. A URL template is stored in
 * SharedPreferences under the item's media class, and it is filled with host names from client
 * config, item ids, ad and device values, and session data. buildMediaUrl writes those values into
 * the shared urlParams map, picks the template through getUrlTemplate and fills it with
 * fillTemplate. Media classes that isUnknownMediaClass does not recognize take a separate path:
 * the source URL's own query parameters are mapped into the template, and session parameters are
 * skipped. For known classes, session parameters are appended, and for HLS_EXO with a key seed the
 * URL also gets an HMAC-SHA1 token.
 */
package app.media.url

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import ads.AdSettings
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.EpgChannelManager as EpgManager
import com.symerex.client.connect.core.lifecycle.LifecycleSessionHolder as SessionManager
import com.symerex.client.connect.core.log.Logger as AppLog
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_CLASS
import com.symerex.client.connect.core.media.constants.MediaConstants.MEDIA_TYPE
import com.symerex.client.connect.core.media.constants.MediaPlaybackParams
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.util.AndroidAppInfo
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.HostUtil
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.mediaengine.PlayerType
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.ServerClock
import com.symerex.client.util.TextUtil
import app.core.AppComponent
import dai.DaiConfig
import handlers.MediaClassHandler
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import live.LivePlayable
import logging.LoggerProvider
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.Logger
import playable.Playable
import playable.RecordingPlayable
import playable.SessionInfo
import io.reactivex.rxjava3.core.Completable as AsyncResult
import io.reactivex.rxjava3.core.Single
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Locale
import java.util.regex.Pattern
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Regex

class MediaUrlResolver(
    val prefs: SharedPreferences,
    val appInfo: AndroidAppInfo,
    val coreApi: EpgManager
) {
    /** The channel lineup whose media classes the resolver maps (read from [coreApi]). */
    val channelMapping: ChannelMapping
        get() = ChannelMapping(coreApi)

    /** The channels of a lineup, for mapping their media classes. */
    class ChannelMapping(private val lineup: EpgManager) {
        fun channels(): List<com.symerex.client.connect.core.epg.EpgChannel> = lineup.getChannelList()
    }

    companion object {
        val LOGGER: Logger = LoggerProvider.getLogger(MediaUrlResolver::class.java)

        /** The playback URI of a request (see [ContentUtil.getPlaybackUri]); content without an id is rejected. */
        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun resolve(request: requests.PlaybackRequest2): Uri = ContentUtil.getPlaybackUri(request)

        /**
         * Shared by all resolvers. collectMediaClasses sets it to the latest non-empty selected
         * media class it sees, and isUnknownMediaClass treats a case-insensitive match with it as
         * known.
         */
        var lastMediaClass = ""

        /**
         * Gathers each channel's selected media class. When that is empty, it takes the channel's
         * first category instead, but only if isUnknownMediaClass rejects it as known. Because
         * lastMediaClass changes while iterating, order matters. Channel A (selected abc) then
         * channel B (category ABC) yields {abc}, since ABC now matches lastMediaClass. B then A
         * may yield {ABC, abc}.
         */
        fun collectMediaClasses(channels: List<EpgChannel>): HashSet<String> {
            val mediaClasses = HashSet<String>()

            channels.forEach { channel ->
                when {
                    !channel.selectedMedia?.media_class.isNullOrEmpty() -> {
                        lastMediaClass = channel.selectedMedia?.media_class.orEmpty()
                        mediaClasses.add(channel.selectedMedia?.media_class.orEmpty())
                    }

                    isUnknownMediaClass(channel.category?.firstOrNull()) -> {
                        mediaClasses.add(channel.category?.firstOrNull().orEmpty())
                    }
                }
            }

            return mediaClasses
        }

        /**
         * Returns false for an empty class, a case-insensitive match with lastMediaClass, an exact
         * match with an entry of the linear_ott_media_class feature-config array, or a
         * case-insensitive match with a MEDIA_CLASS entry name. Anything else counts as unknown
         * and gets the template-free handling in getUrlTemplate and buildMediaUrl.
         */
        fun isUnknownMediaClass(mediaClass: String?): Boolean {
            if (TextUtil.isEmpty(mediaClass)) {
                return false
            } else if (TextUtil.isNotEmpty(lastMediaClass) && lastMediaClass.equals(mediaClass, ignoreCase = true)) {
                return false
            }

            // The feature config is read on each call that passes the first two checks. Its
            // entries are compared case-sensitively, unlike lastMediaClass and the MEDIA_CLASS
            // names.
            val mediaClassesFetched = (AppManager.appComponent as AppComponent).featureConfig()
                .getJsonArray("linear_ott_media_class")

            for (pos in 0 until mediaClassesFetched.length()) {
                if (mediaClassesFetched.optString(pos) == mediaClass) {
                    return false
                }
            }

            for (mediaType in MEDIA_CLASS.entries) {
                if (mediaType.toString().equals(mediaClass, ignoreCase = true)) {
                    return false
                }
            }
            return true
        }

        fun logMessage(message: String) {
            AppLog.getInstance().debug("m", message)
        }

        @JvmStatic
        fun logInfo(message: String) {
            AppLog.getInstance().info("m", message)
        }

        @JvmStatic
        fun logError(message: String) {
            AppLog.getInstance().error("m", message)
        }

        /** A failure of the channel list subscription that keeps the templates up to date. */
        @JvmStatic
        fun logChannelError(message: String) {
            AppLog.getInstance().error("m", message)
        }

        /**
         * Looks up key in the JSON object stored under playback_hosts; unparsable JSON or a
         * missing key leaves the host empty. An empty result falls back to the default live host
         * for LIVEHOST, the default VOD host for VODHOST and RECORDINGHOST, and an empty string
         * for any other key.
         */
        fun getHost(config: ClientConfig, key: String): String {
            val hostsConfig = config.getValue("playback_hosts")
            var host = ""
            try {
                host = JSONObject(hostsConfig).getString(key)
            } catch (e: JSONException) {
                AppLog.getInstance().warn("m", "read empty host name for {} in client_config", key)
            }
            if (TextUtil.isEmpty(host)) {
                host = when {
                    "LIVEHOST".equals(key, ignoreCase = true) -> HostUtil.getDefaultHost(MEDIA_TYPE.LIVE)
                    "VODHOST".equals(key, ignoreCase = true) ||
                            "RECORDINGHOST".equals(key, ignoreCase = true) -> HostUtil.getDefaultHost(MEDIA_TYPE.VOD)
                    else -> ""
                }
            }
            return host
        }

        /**
         * Replaces each {NAME} placeholder with macroMap[NAME]; the match is shortest-first, so
         * {A}{B} counts as two placeholders. A missing or null entry becomes NA when mediaClass is
         * unknown and otherwise stays as written. With LIVEHOST=h and no MID, {LIVEHOST}/{MID}
         * gives h/{MID} for a known class and h/NA for an unknown one.
         */
        fun fillTemplate(str: String, macroMap: HashMap<String, String?>, mediaClass: String?): String {
            val p = Pattern.compile("\\{(.+?)\\}")
            val m = p.matcher(str)
            val sb = StringBuffer()

            while (m.find()) {
                val replacement = macroMap[m.group(1)]
                if (replacement != null) {
                    // The value is appended directly instead of passed to appendReplacement, so $
                    // and backslashes in it are copied literally rather than read as group
                    // references.
                    m.appendReplacement(sb, "")
                    sb.append(replacement)
                } else if (mediaClass != null && isUnknownMediaClass(mediaClass)) {
                    m.appendReplacement(sb, "NA")
                }
            }
            m.appendTail(sb)
            return sb.toString()
        }

        /**
         * DAI needs available DAI settings, no opt-out and a non-empty stream id. The final
         * decision then goes to the AdSettings override when it is set, otherwise to the
         * support_dai_channels feature flag.
         */
        fun shouldUseDai(channel: LivePlayable): Boolean {
            AdSettings.daiOverride.let {
                return channel.daiSettings.isAvailable() && !channel.daiOptOut && TextUtil.isNotEmpty(channel.daiStreamId) &&
                        if (it.isSet()) {
                            it.isEnabled()
                        } else {
                            (AppManager.appComponent as AppComponent).featureConfig().getBoolean("support_dai_channels")
                        }
            }
        }
    }

    lateinit var playbackSession: SessionInfo

    /**
     * Macro values for fillTemplate, shared across buildMediaUrl calls on this instance. Entries
     * are overwritten but not cleared there, so a key set for one item, such as RECID for a
     * recording, is still present when a later item is built.
     */
    val urlParams = HashMap<String, String?>()

    val retryLimit = 2

    /**
     * Sent as the package count query parameter on known-class URLs.
     */
    val packageCount = 1

    /**
     * sessionId, transportConfig and knownMediaClasses form the snapshot that isSessionCacheValid
     * compares against current state.
     */
    var sessionId = ""

    var transportConfig: TransportConfig? = null

    var knownMediaClasses: HashSet<String>? = HashSet()

    var channelObserver: LambdaObserver<*>? = null

    var pendingClasses: HashSet<String>? = HashSet(0)

    val defaultMediaClasses = arrayOf(MEDIA_CLASS.TV, MEDIA_CLASS.VOD, MEDIA_CLASS.RECORDING)

    var daiConfig: DaiConfig? = null

    var initialized = false

    /** Set while a refresh of the URL templates runs (see episodes.DeferredAction kind 2). */
    @Volatile
    var refreshInProgress = false

    fun isRefreshing(): Boolean = refreshInProgress

    /** The URL template registered for [mediaClass], or null (the same as [getUrlTemplate]). */
    fun find(mediaClass: String?): String? = getUrlTemplate(mediaClass)

    /**
     * Reads the template stored under URL_TEMPLATE_ plus the class; a null class gives the suffix
     * null. A stored non-empty template wins. Otherwise an unknown class gets {MID}, so the filled
     * URL is the item's media id itself, and a known class without a template gets null.
     */
    fun getUrlTemplate(mediaClass: String?): String? {
        val key = "URL_TEMPLATE_$mediaClass"
        val urlTemplate = prefs.getString(key, "")
        return when {
            TextUtil.isNotEmpty(urlTemplate) -> {
                urlTemplate
            }
            isUnknownMediaClass(mediaClass) -> {
                "{MID}"
            }
            else -> {
                null
            }
        }
    }

    /**
     * The media URL to play [item] with (see [buildMediaUrl]); a failure to build it is reported as
     * a [com.symerex.client.mediaengine.MediaException] carrying the cause.
     */
    @Throws(com.symerex.client.mediaengine.MediaException::class)
    fun getPlaybackUrl(context: Context, item: Playable, sessionType: MediaSessionType?,
                       contentUrl: String?, playerType: PlayerType?): String =
        try {
            buildMediaUrl(context, item, sessionType, contentUrl, playerType)
        } catch (e: RuntimeException) {
            // Only RuntimeExceptions are rewrapped, with code 0 and the original as cause; other
            // exceptions pass through unchanged.
            throw com.symerex.client.mediaengine.MediaException("could not build the media URL: ${e.message}", 0L, e)
        }

    /**
     * Order matters. Generic values are written first, then Live and Recording values overwrite
     * MID, then unknown-class handling overwrites MID and BASEURL again. Only after that is the
     * template chosen and filled.
     */
    @Suppress("CyclomaticComplexMethod", "LongMethod", "ComplexMethod")
    fun buildMediaUrl(context: Context, playbackId: Playable, buType: MediaSessionType?,
                      keySeed: String?, playerType: PlayerType?): String {
        val config = AppServices.getClientConfig()
        // Host names are re-read from client config on each call, so config changes take effect on
        // the next URL built.
        urlParams["LIVEHOST"] = getHost(config, "LIVEHOST")
        urlParams["VODHOST"] = getHost(config, "VODHOST")
        urlParams["RECORDINGHOST"] = getHost(config, "RECORDINGHOST")

        urlParams["MID"] = playbackId.mediaId()
        urlParams["SKUID"] = playbackId.skuId()
        urlParams["SWITCHGROUP"] = playbackId.switchGroup()
        playbackId.drmType()
        urlParams["DRM"] = "native"
        urlParams["OPERATOR"] = playbackSession.operator

        if (playbackId is LivePlayable) {
            AdSettings.daiOverride.current()
            val adZone: String? = if (TextUtil.isNotEmpty(null)) {
                AdSettings.daiOverride.current()
                null
            } else {
                playbackId.adZone()
            }
            urlParams["AD_ZONE"] = adZone

            // With DAI, the DAI media id replaces MID and DAI is set to true; the template is
            // later chosen by daiMediaClass as well.
            if (shouldUseDai(playbackId)) {
                urlParams["MID"] = playbackId.daiMediaId()
                urlParams["DAI"] = true.toString()
            }
        }
        // For recordings, MID becomes the recording media id while RECID carries the item's plain
        // media id.
        if (playbackId is RecordingPlayable) {
            urlParams["MID"] = playbackId.recordingMediaId()
            urlParams["STARTTIME"] = playbackId.startTime().toString()
            urlParams["ENDTIME"] = playbackId.endTime().toString()
            urlParams["RECID"] = playbackId.mediaId()
            urlParams["UID"] = playbackId.userId()
            urlParams["SHARDID"] = playbackId.shardId()
        }

        var npvrAdUrl: String? = ""

        // Unknown-class items treat mediaId as a source URL and get ad and device macros. BASEURL
        // starts as that id plus & and may be replaced below when template placeholders consume
        // its query parameters.
        if (isUnknownMediaClass(playbackId.mediaClass()) && TextUtil.isNotEmpty(playbackId.mediaId())) {
            val appInfoValues = appInfo
            val usPrivacy = "1Y" + (if ("true" == appInfoValues.limitAdTracking.toString()) "Y" else "N") + "-"
            val appVersion = playbackSession.operator + playbackSession.appVersion.replace(".", "_")
            val adUnitType = if (!AdSettings.isProduction) "test_ad_unit" else "video"
            // Android TV and tablet each get their own device category string; any other device
            // type is reported as phone.
            val deviceType = when {
                AppManager.deviceType.equals(DeviceType.ANDROID_TV) ->
                    "7-Set_Top_Box"
                AppManager.deviceType.equals(DeviceType.TABLET) ->
                    "5-Tablet"
                else ->
                    "4-Phone"
            }
            // limitAdTracking is compared through its string form, so only a value printing
            // exactly as true gives 1; the same test picks Y or N in usPrivacy.
            val trackingId = if ("true" == appInfoValues.limitAdTracking.toString()) "1" else "0"

            val contentType = if (playbackId.mediaType() == MEDIA_TYPE.VOD) {
                "Vod"
            } else {
                "Linear"
            }

            npvrAdUrl = playbackId.mediaId() + "&"

            urlParams["MID"] =  playbackId.mediaId()
            urlParams["BASEURL"] = npvrAdUrl
            urlParams["TIVOPLUS_APP_VERSION"] = appVersion
            urlParams["TIVOPLUS_DEV_ID"] = appInfoValues.deviceId
            urlParams["TIVOPLUS_DEV_TYPE"] = playbackSession.adDeviceType
            urlParams["TIVOPLUS_DEV_LAT"] = trackingId
            urlParams["TIVOPLUS_USPRIVACY"] = usPrivacy
            urlParams["TIVOPLUS_OPENRTB_DEVTYPE"] = deviceType
            urlParams["TIVOPLUS_ADUNIT_TYPE"] = adUnitType
            urlParams["TIVOPLUS_CONTENT_TYPE"] = contentType
            urlParams["TIVOPLUS_DEVCOUNTRY"] = appInfoValues.getLocale().isO3Country
            urlParams["TIVOPLUS_USID"] = playbackSession.usid
            urlParams["TIVOPLUS_DEVLANG"] = appInfoValues.getLocale().language
            urlParams["TIVOPLUS_DEVMAKE"] = playbackSession.deviceMake
            urlParams["TIVOPLUS_DEVMODEL"] = playbackSession.deviceModel
            urlParams["TIVOPLUS_DEVBRAND"] = playbackSession.deviceBrand
            urlParams["TIVOPLUS_DEVMAKEDATE"] = ""
            urlParams["TIVOPLUS_MVPD"] = playbackSession.operator
            urlParams["TIVOPLUS_GDPR"] = ""
            urlParams["TIVOPLUS_GDPRCONSENT"] = ""
            urlParams["ADUNITTYPE"] = adUnitType
            urlParams["APP_VERSION"] = appVersion
            urlParams["DEVID"] = appInfoValues.deviceId
            urlParams["DEVLAT"] = trackingId
            urlParams["DEVTYPE"] = playbackSession.deviceType
            urlParams["SCREENSIZE"] = playbackSession.screenSize
            urlParams["MVPD"] = playbackSession.operator
        }

        // The class chosen here drives the template lookup, the NA substitution in fillTemplate
        // and the early return below, so a DAI channel uses its DAI class for all three.
        val mediaClass = if (playbackId is LivePlayable && shouldUseDai(playbackId)) {
            playbackId.daiMediaClass()
        } else {
            playbackId.mediaClass()
        }
        var urlTemplate = getUrlTemplate(mediaClass)

        // Without a template the method logs and returns an empty string rather than throwing.
        urlTemplate ?: run {
            LOGGER.error("url template not available is not available for this media class")
            return ""
        }

        // Maps the source URL's query parameters onto template placeholders. For example, take
        // source query a=1&ch=5 and template {BASEURL}?ch={CH}. ch fills CH=5 and a is left over.
        // BASEURL becomes the source path with ?a=1&, and the template loses its ?, so the result
        // is the source path with ?a=1&ch=5.
        if (isUnknownMediaClass(mediaClass)) {
            // Decoded query parameters of the source URL
            val params = LinkedHashMap<String, String>()
            val srcUrl = playbackId.mediaId()
            val srcUrlObj = URL(srcUrl)
            val srcUrlQuery = srcUrlObj.query ?: ""
            val srcUrlQueryParameters = srcUrlQuery.split("&")
            for (param in srcUrlQueryParameters) {
                val keyValue = param.split("=")
                // Only pairs that split into exactly two parts are kept, so a parameter with no =
                // or with more than one = is skipped.
                if (keyValue.size == 2) {
                    val decodeName = URLDecoder.decode(keyValue[0], "UTF-8")
                    val decodeValue = URLDecoder.decode(keyValue[1], "UTF-8")
                    params[decodeName] = decodeValue
                }
            }
            if (params.isNotEmpty()) {
                // Source parameter names mapped to the template placeholders they fill
                val mp = mutableMapOf<String, String>()
                // Finds percent-encoded name%3D...%26 pairs inside the template and maps each name
                // to the placeholder text between them.
                val regex = Regex("(\\w+)\\%3D(.*?)\\%26")
                val matchResults = regex.findAll(urlTemplate)
                matchResults.forEach { m ->
                    mp[m.groupValues[1]] = m.groupValues[2]
                }
                // Plain name=value pairs after the template's ? are added to the same map and win
                // over encoded pairs with the same name.
                val es = urlTemplate.split("?").dropLastWhile { it.isEmpty() }
                val ds3: Map<String, String>? = if (es.size > 1) {
                    val params = es[1].split("&").dropLastWhile { it.isEmpty() }
                    val ds2 = HashMap<String, String>()
                    for (param in params) {
                        val name = param.split("=")[0]
                        val value = param.split("=")[1]
                        ds2[name] = value
                    }
                    ds2
                } else {
                    null
                }
                ds3?.let {
                    mp.putAll(ds3)
                }

                val keysToRemove = mutableListOf<String>()
                var hasKey = false
                try {
                    for ((key, value) in params) {
                        // A source parameter whose name appears in the map sets urlParams under
                        // the placeholder without braces, so the value reaches fillTemplate; the
                        // parameter is then marked consumed.
                        mp[key]?.let { transformedKey ->
                            urlParams[PlaceholderUtil.stripBraces(transformedKey)] = value
                            keysToRemove.add(key)
                            hasKey = true
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                } finally {
                    keysToRemove.forEach { key ->
                        params.remove(key)
                    }
                }

                if (hasKey) {
                    // Keep only the source parameters that no placeholder consumed
                    val srcUrlString = playbackId.mediaId()
                    val srcUri: Uri = Uri.parse(srcUrlString)
                    val builder: Uri.Builder = srcUri.buildUpon()
                    val baseUrlWithoutQuery: Uri = builder.clearQuery().build()
                    // When the source's count of query names equals the count left unconsumed, the
                    // source URL is reused unchanged. Otherwise the query is rebuilt from the
                    // remaining names, in source order.
                    val baseUrl = if (null == srcUri.queryParameterNames ||
                        srcUri.queryParameterNames.size != params.size) {
                        val keys: MutableList<String> = ArrayList()
                        for (key in srcUri.queryParameterNames) {
                            if (params.containsKey(key)) {
                                keys.add(key)
                            }
                        }
                        val uriBuilder: Uri.Builder = baseUrlWithoutQuery.buildUpon()
                        for (key in keys) {
                            uriBuilder.appendQueryParameter(key, srcUri.getQueryParameter(key))
                        }
                        uriBuilder.build().toString()
                    } else {
                        srcUrlString
                    }
                    // With leftovers, the template's first ? is removed and BASEURL ends in &, so
                    // the template's own query continues the kept source query. With none, BASEURL
                    // is the bare source path and the template keeps its ?.
                    if (params.isNotEmpty()) {
                        urlTemplate = urlTemplate.replaceFirst("\\?".toRegex(), "")
                        urlParams["BASEURL"] = "$baseUrl&"
                    } else {
                        urlParams["BASEURL"] = baseUrl
                    }
                }
            }
        }

        var url = fillTemplate(urlTemplate, urlParams, mediaClass)

        // Unknown-class URLs are returned as filled, without session parameters or token signing.
        if (isUnknownMediaClass(mediaClass)) {
            logMessage("Final Media URL: $url")
            return url
        }

        val connectionInfo = NetworkUtil.getConnectionInfo(context)

        // Session parameters are appended through Uri.Builder, which encodes them; buType prints
        // as null when absent.
        url = Uri.parse(url)
            .buildUpon()
            .appendQueryParameter(MediaPlaybackParams.UID.key(), playbackSession.userId)
            .appendQueryParameter(MediaPlaybackParams.SESSION_ID.key(), playbackSession.sessionId)
            .appendQueryParameter(MediaPlaybackParams.NETWORK_TYPE.key(), connectionInfo.networkType.toString())
            .appendQueryParameter(MediaPlaybackParams.PACKAGE_COUNT.key(), packageCount.toString())
            .appendQueryParameter(MediaPlaybackParams.IN_HOME.key(), playbackSession.inHome)
            .appendQueryParameter(MediaPlaybackParams.ANT_ID.key(), playbackSession.antId)
            .appendQueryParameter(MediaPlaybackParams.SST.key(), buType.toString())
            .build()
            .toString()

        var isHlsAkamai = false

        // Token signing applies only to the HLS_EXO player when a non-empty keySeed was passed,
        // which is the contentUrl argument of getPlaybackUrl.
        if (playerType === PlayerType.HLS_EXO && TextUtil.isNotEmpty(keySeed)) {
            playbackId.drmType()
            isHlsAkamai = true
        }

        if (isHlsAkamai) {
            // Token valid for 15 minutes, signed with HMAC-SHA1 over path and token parameters
            val expiry = ServerClock.getInstance().currentTimeMillis() / 1000L + 900
            val kidVal = "1"
            val atsK = 0

            var i = url.indexOf("http://")
            if (i >= 0) {
                i += "http://".length
                while (url[i] == '/' && i < url.length) {
                    i++
                }
            } else {
                i = 0
            }
            val rest = url.substring(i)
            val host = url.substring(0, i)
            // Appends E (expiry), A=1, K=0, P (kidVal) and an empty S, after ? or & depending on
            // whether the rest already has a query. The HMAC covers this whole string.
            val query = String.format(Locale.US, "%s%sE=%d&A=%d&K=%d&P=%s&S=", rest,
                if (!rest.contains("?")) "?" else "&",
                expiry, 1, atsK, kidVal)
            val finalUrl: String = try {
                val mac = Mac.getInstance("HmacSHA1")
                mac.init(SecretKeySpec(keySeed?.toByteArray(StandardCharsets.UTF_8), "HmacSHA1"))
                val atsSignature = TextUtil.encodeBytes(mac.doFinal(query.toByteArray(StandardCharsets.UTF_8)))
                // The encoded signature becomes the value of the trailing S=.
                host + query + atsSignature
            } catch (e: NoSuchAlgorithmException) {
                LOGGER.error("cannot find algorithm : {} : {}", "HmacSHA1", e)
                url
            } catch (e: InvalidKeyException) {
                LOGGER.error("cannot generate key for algorithm : {} : {}", "HmacSHA1", e)
                host + query
            }
            LOGGER.debug("ATS URL : $url -> $finalUrl")
            url = finalUrl
        }

        logMessage("Final Media URL: $url")
        return url
    }

    /**
     * Rejects an empty media class with an error Completable. Otherwise it runs a
     * MediaUrlOnSubscribe for this resolver and class and passes the result to a MediaClassHandler
     * through flatMapCompletable. Nothing runs until the returned Completable is subscribed.
     */
    fun createMediaSingle(mediaClass: String?): AsyncResult {
        if (TextUtil.isEmpty(mediaClass)) {
            return AsyncResult.error(
                IllegalArgumentException("No Core API provided or invalid media type")
            )
        }

        val source = Single.create(MediaUrlOnSubscribe(this, mediaClass))
        val handler = MediaClassHandler(mediaClass, 1, this)
        return AsyncResult.wrap(
            source.flatMapCompletable(handler)
        )
    }

    /**
     * Checks in order: the lifecycle session id, the transport overrides for tv, vod and
     * recording, then the channel media classes. The first mismatch logs its reason and returns
     * false.
     */
    fun isSessionCacheValid(): Boolean {
        val lifecycleManager = SessionManager.getInstance()
        if (sessionId != lifecycleManager.getSessionId()) {
            logMessage("Session ID change detected.")
            return false
        }
        val mediaTransports = TransportConfig(
            ProgramUtils.getTransportOverride("tv_transport_v2"),
            ProgramUtils.getTransportOverride("vod_transport_v2"),
            ProgramUtils.getTransportOverride("recording_transport_v2")
        )
        // A null snapshot counts as changed; otherwise TransportConfig equality decides.
        if (transportConfig == null || transportConfig != mediaTransports) {
            logMessage("Media transport changes detected.")
            return false
        }
        // collectMediaClasses also updates the shared lastMediaClass as a side effect.
        val mediaClasses = collectMediaClasses(
            (AppManager.appComponent as AppComponent).channelRepository().getChannels()
        )
        // Classes are compared as exact strings. New classes missing from the snapshot invalidate
        // it, while snapshot classes no longer present do not.
        if (knownMediaClasses == null || !knownMediaClasses!!.containsAll(mediaClasses)) {
            logMessage("New channel media classes detected.")
            return false
        }
        return true
    }
}
