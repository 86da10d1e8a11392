/*
 * Turns deep-link strings into a content data source paired with its request. resolveUrl handles
 * two kinds of input. An app: link is split with APP_URI_PATTERN and passed by name to
 * resolveNamedSource. Any other URL is recognised by a popular.json, search.json or shared.json
 * marker. resolveNamedSource maps each known name to a source from ContentDataSourceFactory and,
 * for some names, a tailored request. Both methods fall back to the source's default request when
 * none was built, and return null when no source was chosen.
 */
package deeplink

import android.net.Uri
import androidx.appcompat.widget.h_2
import app.core.AppComponent
import app.media.url.ContentUtil
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.FilterCriteria
import com.symerex.client.connect.core.datasources.FullSearchRequest
import com.symerex.client.connect.core.datasources.IdNamePair
import com.symerex.client.connect.core.datasources.RecommendationRequest
import com.symerex.client.connect.core.datasources.RecordingRequestType
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.util.StringUtils
import personalization.RecentsQuery
import java.util.Arrays
import java.util.Collections
import java.util.regex.Pattern

/**
 * Resolves an app-flow deep link URL to a [h_2] instance.
 */
object DeepLinkResolver {

    /**
     * Group 1 takes the name after app: and group 2 takes everything after any run of question
     * marks. For app:offers?status=FREE these are offers and status=FREE; for app:live_programs
     * group 2 is null.
     */
    @JvmField
    val APP_URI_PATTERN: Pattern = Pattern.compile("app:(\\w*+)\\?*(.+)?")

    /**
     * Resolves a sourceName and query to a [h_2] holding the data source and its request
     *
     * @param sourceName the name of the data source provided in the deep link
     * @param query      the query string
     * @return an instance of [h_2], or null
     */
    @JvmStatic
    fun resolveNamedSource(sourceName: String, query: String?): h_2? {
        // Each case sets source and may leave request null; a null request is filled in after the
        // when from the source's default.
        var source: ContentDataSource<*>? = null
        var request: Any? = null

        val recent = ContentDataSource.Type.RECENTLY_RECORDED
        val clientDataSourceType = ContentDataSource.Type.OFFER

        // Names match exactly and case-sensitively, and recently_recorded also accepts a
        // hyphenated spelling. An unknown name leaves source null, so the method returns null.
        when (sourceName) {
            "recommendations" -> {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.PROFILE_RECOMMENDATION)
                request = RecommendationRequest()
                // The query is applied only when it is non-empty and recommendation queries are
                // enabled; otherwise a bare RecommendationRequest is used.
                if (StringUtils.isNotEmpty(query) && ConnectUtils.isRecommendationQueryEnabled()) {
                    (request as RecommendationRequest?)!!.applyQuery(query!!, false)
                }
            }

            "recently_recorded", "recently-recorded" -> {
                source = ContentDataSourceFactory.create(recent)
                request = RecordingRequestType.INDIVIDUAL_ALL
            }

            "recently_recorded_movies" -> {
                source = ContentDataSourceFactory.create(recent)
                request = RecordingRequestType.INDIVIDUAL_MOVIES
            }

            "recently_recorded_series" -> {
                source = ContentDataSourceFactory.create(recent)
                request = RecordingRequestType.SERIES
            }

            "resume_watching" -> {
                // vod is included among the reference types only when VOD content is enabled.
                val refTypes = if (ContentUtil.isVodEnabled()) Arrays.asList("vod", "recording", "program")
                else Arrays.asList("recording", "program")
                // Passing the types through a HashSet leaves their order in the joined string
                // unspecified.
                val refIDs = HashSet<String>()

                request = RecentsQuery()
                (request as RecentsQuery?)!!.let {
                    it.refType = Constants.DEFAULT_REF_TYPE
                    refIDs.addAll(refTypes)
                    it.completed = false.toString()
                    it.limit = 25

                    if (!refIDs.isEmpty()) {
                        it.refIds = StringUtils.join(refIDs)
                    }
                }
                source = ContentDataSourceFactory.create(ContentDataSource.Type.RECENTLY_WATCHED)
            }

            "movies_on_now" -> {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.MOVIES_ON_NOW)
            }

            "sports_on_now" -> {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.SPORTS_ON_NOW)
            }

            "news_on_now" -> {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.NEWS_ON_NOW)
            }

            "networks" -> {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.NETWORK)
                // This case starts from the source's own default request, so that request must be
                // a SearchRequest for the cast to succeed. Program and VOD reference types are
                // then added to it.
                val searchRequest = source.createDefaultRequest() as SearchRequest
                request = searchRequest
                searchRequest.addRefType(SearchRequest.RefType.PROGRAM)
                searchRequest.addRefType(SearchRequest.RefType.VOD)
            }

            "recommended_movies" -> {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.PROFILE_RECOMMENDATION)
                request = RecommendationRequest()
                // The movie and series cases differ from recommendations only in the
                // recommendation_type parameter and in ignoring the query.
                request.setParameter("recommendation_type", SearchRequest.RecommendationType.MOVIE.value, false)
            }

            "recommended_series" -> {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.PROFILE_RECOMMENDATION)
                request = RecommendationRequest()
                request.setParameter("recommendation_type", SearchRequest.RecommendationType.SERIES.value, false)
            }

            "my_packages" -> {
                // my_packages and available_packages both filter the OFFER source by availability
                // strings. This case lists six states and adds no purchase type.
                val availabilities = ArrayList<String>()
                availabilities.add("FREE")
                availabilities.add("MRC_ACTIVE")
                availabilities.add("MRC_CANCELED")
                availabilities.add("TRIAL_ACTIVE")
                availabilities.add("TRIAL_CANCELED")
                availabilities.add("PREPAID")

                source = ContentDataSourceFactory.create(clientDataSourceType)
                request = FilterCriteria()

                request.availabilities.addAll(availabilities)
            }

            "available_packages" -> {
                val availabilities2 = ArrayList<String>()
                availabilities2.add("MRC_AVAILABLE")
                availabilities2.add("TRIAL_AVAILABLE")

                source = ContentDataSourceFactory.create(clientDataSourceType)
                request = FilterCriteria()
                request.availabilities.addAll(availabilities2)

                // Only available_packages also restricts purchase types, to content.
                val purchaseTypes = Collections.singletonList("content")
                request.purchaseTypes.addAll(purchaseTypes)
            }

            "related_titles" -> {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.RELATED_TO_RECENTS)
                // The related cases differ in the first IdNamePair argument and pass the raw query
                // as the second. Only the movie and series variants cap the source at 16 results.
                request = IdNamePair(3, query)
            }

            "related_to_movies" -> {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.RELATED_TO_RECENTS)
                source.setLimit(
                    16
                )
                request = IdNamePair(1, query)
            }

            "related_to_series" -> {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.RELATED_TO_RECENTS)
                source.setLimit(
                    16
                )
                request = IdNamePair(2, query)
            }

            "live_programs" -> {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.LIVE)
            }

            "offers" -> {
                source = ContentDataSourceFactory.create(clientDataSourceType)
                request = FilterCriteria()
                // With no query, the offers request stays an empty FilterCriteria.
                if (!StringUtils.isEmpty(query)) {
                    val optionMap = HashMap<String, List<String>?>()

                    // Parses an ampersand-separated list of name=value pairs. For
                    // status=FREE&purchase_type=content, status maps to the list splitToList makes
                    // from FREE, and purchase_type to the list it makes from content.
                    for (nameValuePair in query!!.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                        val param = nameValuePair.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        if (param.isNotEmpty()) {
                            // A name with no value, such as status alone, is recorded with a null
                            // list. A later repeat of a name overwrites its earlier list.
                            if (!optionMap.containsKey(param[0])) {
                                optionMap[param[0]] = null
                            }

                            if (param.size > 1) {
                                optionMap[param[0]] = StringUtils.splitToList(param[1])
                            }
                        }
                    }

                    // Only status and purchase_type are read; any other names are parsed and
                    // ignored.
                    if (optionMap.containsKey("status")) {
                        (request as FilterCriteria).availabilities.addAll(optionMap["status"]!!)
                    }

                    if (optionMap.containsKey("purchase_type")) {
                        (request as FilterCriteria).purchaseTypes.addAll(optionMap["purchase_type"]!!)
                    }
                }
            }

            else -> {
            }
        }

        if (source == null) {
            return null
        }

        if (request == null) {
            request = source.createDefaultRequest()
        }

        return h_2(5, source, request)
    }

    /**
     * Resolves a sourceUrl to a [h_2] holding the data source and its request
     *
     * @param caller source name tried before the one given in an app: link
     * @param url    the sourceUrl
     * @return an instance of [h_2], or null
     */
    @JvmStatic
    fun resolveUrl(caller: String?, url: String?): h_2? {
        // An empty url also yields null, and the null check lets url be used as non-null below.
        if (url == null || StringUtils.isEmpty(url)) {
            return null
        }

        var source: ContentDataSource<*>? = null
        var request: Any? = null

        // Only a leading app: prefix counts; an app: appearing later in the string falls through
        // to the marker checks.
        if (StringUtils.isNotEmpty(url) && url.startsWith("app:")) {
            val matcher = APP_URI_PATTERN.matcher(url)

            if (matcher.find()) {
                val nameGroup: String? = if (matcher.groupCount() >= 1) matcher.group(1) else ""
                val queryGroup: String? = if (matcher.groupCount() >= 2) matcher.group(2) else ""
                // caller is tried first as a source name, with the link's query. The name from the
                // link is used only when caller matches no case.
                return resolveNamedSource(caller!!, queryGroup) ?: return resolveNamedSource(nameGroup!!, queryGroup)
            }
        } else {
            // Markers are tested in this order, so a URL containing several is handled by the
            // first one that matches. A URL with none leaves source null and returns null.
            if (url.contains("popular.json?")) {
                val query = Uri.parse(url).encodedQuery
                request = RecommendationRequest()
                (request).applyQuery(query, true)
                request.personalized = false
                // A region parameter already in the URL is replaced by the region manager's
                // current region. If the URL has no region parameter, none is added.
                if ((request as RecommendationRequest).params.containsKey("region")) {
                    val componentGroup = (AppManager.dependencies as AppComponent).regionManager()
                    request.setParameter(
                        "region",
                        componentGroup.region,
                        false
                    )
                }
                source = ContentDataSourceFactory.create(ContentDataSource.Type.POPULARITY_RECOMMENDATION)
            } else if (url.contains("search.json?")) {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.FULL_SEARCH_QUERY)
                val searchRequest = FullSearchRequest().also {
                    it.useCache = false
                    // The substring starts at the question mark, so here applyQuery receives a
                    // leading ?, unlike the encoded query passed in the popular.json case.
                    it.applyQuery(url.substring(url.indexOf('?')), true)
                    it.applyUserFilters = false
                }

                request = searchRequest
            } else if (url.contains("shared.json?")) {
                source = ContentDataSourceFactory.create(ContentDataSource.Type.FULL_SEARCH_QUERY)
                // Unlike search.json, shared requests use the cache and always get a regions
                // parameter set to the current region.
                val componentGroup = (AppManager.dependencies as AppComponent).regionManager()
                val searchRequest1 = FullSearchRequest().also {
                    it.useCache = true
                    it.applyQuery(url.substring(url.indexOf('?')), true)
                    it.setParameter("regions", componentGroup.region, false)
                    it.applyUserFilters = false
                }

                request = searchRequest1
            }
        }

        if (source == null) {
            return null
        }

        if (request == null) {
            request = source.createDefaultRequest()
        }

        return h_2(5, source, request)
    }
}
