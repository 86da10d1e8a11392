/*
 * Gathers many unrelated mapping and filtering functions behind one ErrorTranslator: each instance
 * stores a target and a case number, and call casts both the target and its argument to that
 * case's types and returns the mapped value. Cases turn REST results into ContentData streams,
 * title time-slot groups, build playback session models for recordings, translate stream-session
 * errors into allow or deny results, filter episodes and programs, and attach offer thumbnails.
 * Several cases also write to their target, such as paging flags or recording lists, so they act
 * as side effects inside an Rx chain. Case 4 chains into case 6 of this same class.
 */
package com.symerex.client.connect.core.datasources

import android.util.TimingLogger
import app.playback.PlaybackSessionFetcher
import app.playback.PlaybackSessionModel
import app.playback.SessionMapFunc
import app.playback.TimingLogAction
import functions.ErrorTranslator
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.media.streammanager.StreamSession
import com.symerex.client.connect.core.models.SharedAssetContentSource
import com.symerex.client.connect.core.models.SeasonEpisodes
import com.symerex.client.connect.core.models.SeriesContentSource
import com.symerex.client.connect.core.models.RecordingSeasonsSource
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.MobiRestUtility
import com.symerex.client.rest.data.NetworkData
import com.symerex.client.rest.data.OfferData
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import com.summitbroadband.tv.platform.R
import comparators.SortComparator
import app.core.AppComponent
import diagnostics.DiagnosticCodeBuilder as ErrorCodeBuilder
import offers.OfferThumbnail
import results.ContentResult
import retrofit2.HttpException
import rx.Observable
import rx.Single
import rx.internal.operators.EmptyObservableHolder
import rx.internal.operators.OnSubscribeFromIterable
import rx.internal.util.ScalarSynchronousObservable
import stream.MobitvStreamSession
import timeline.TimeSlotGroup
import timeline.TimeSlotGrouper
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.LinkedList

/**
 * Return types differ by case: Boolean for filter predicates, and an Observable, a Single or a
 * plain object for maps, so the caller must use the result in the matching operator.
 */
class MappingFunction(val target: Any, val caseId: Int) : ErrorTranslator<Any?, Any?> {
    override fun call(arg: Any?) : Any? {
        val owner = target
        when (caseId) {
            // Used as a filter predicate. With a TILE_LIST request every tile passes; with any
            // other request type, a tile named "Marketing Tiles" or one with no items is dropped.
            0 -> {
                owner as AggregatorRequest
                arg as AggregatorTileListResponse.Tiles

                // Tile lists keep every tile; otherwise only non-marketing tiles that have items
                return (owner.requestType == Constants.AggregatorRequestType.TILE_LIST)
                    || (!arg.tile_name.equals("Marketing Tiles") && StringUtils.isNotEmpty(arg.tile_items))
            }
            1 -> {
                owner as NetworkSearchDataSource
                arg as List<NetworkData>

                // hasMore compares the total loaded count with one page of 30 past the current
                // offset: with offset 0, 31 loaded items give true and 30 give false.
                owner.hasMore = owner.loadedItems.size > owner.offset + 30
                val list = ArrayList<ContentData>(arg.size)
                for (data in arg) {
                    list.add(ContentDataMapper.fromNetwork(data))
                }
                return Observable.unsafeCreate(OnSubscribeFromIterable(list))
            }
            2 -> {
                owner as RelatedContentDataSource
                arg as ContentResult?
                owner.isLoading = false
                // Loading is marked finished first. A null result, or a null or empty item list,
                // yields an empty Observable rather than an error.
                val list = arg?.items
                return list?.takeIf { StringUtils.isNotEmpty(it) }
                    ?.let { Observable.from(it) }
                    ?: EmptyObservableHolder.instance<ContentData>()
            }
            3 -> {
                owner as TimeSlotGrouper.GroupMapper
                arg as TimeSlotGroup
                val grouper = owner.outer
                val tagCategoryDate = arg.tagCategoryDate

                // The slot equal to the grouper's current slot is titled with the on-now text; any
                // other slot gets a formatted time, with tagCategoryDate converted from seconds to
                // milliseconds.
                val formattedDate = if (tagCategoryDate == grouper.currentSlot) {
                    val strings = (AppManager.dependencies as AppComponent).strings()
                    strings.getString(R.string.on_now_text)
                } else {
                    val time = tagCategoryDate * 1000L
                    val tomorrowEnd = grouper.tomorrowEnd
                    val tomorrowStart = grouper.tomorrowStart

                    val eventDate = Date(time)

                    val calendar = TimeUtil.toCalendar(time)

                    val minute = calendar.get(Calendar.MINUTE)

                    // Slots before the end of tomorrow show only the time, with the tomorrow text
                    // added when the slot is not before tomorrow's start; later slots add the
                    // weekday instead. Minutes under 30 are dropped, so 9:15 shows as "9 AM" and
                    // 9:45 as "9:45 AM".
                    if (eventDate.before(tomorrowEnd)) {
                        var formatString = "h:mm a"
                        if (minute < 30) {
                            formatString = "h a"
                        }

                        TimeUtil.format(time, formatString) + (if (eventDate.before(tomorrowStart)) "" else {
                            val strings = (AppManager.dependencies as AppComponent).strings()
                            " ${strings.getString(R.string.tomorrow_text)}"
                        })
                    } else {
                        var formatString = "h:mm a EEEE"
                        if (minute < 30) {
                            formatString = "h a EEEE"
                        }
                        TimeUtil.format(time, formatString)
                    }
                }
                // The title is written onto the group itself, and its program list, if not empty,
                // is sorted in place.
                arg.title = formattedDate
                val programList = arg.programs
                if (!StringUtils.isEmpty(programList)) {
                    Collections.sort(programList, SortComparator(8))
                }
                return arg
            }
            // A missing recording becomes an error Single. Otherwise the program is fetched by the
            // request's program id, turned into a session model by case 6 with the recording as
            // target, and passed to SessionMapFunc case 1.
            4 -> {
                owner as PlaybackSessionFetcher
                arg as Recording?
                return arg?.let {
                    val programId = owner.request.programId
                    AppManager.bootstrap!!.programApi().getProgram(programId)
                        .map(MappingFunction(arg, 6))
                        .flatMap(SessionMapFunc(owner, 1) as rx.functions.Func1<Any?, Single<PlaybackSessionModel>>)
                } ?: Single.error<PlaybackSessionModel>(SimpleException("Could not fetch catchup details"))
            }
            5 -> {
                owner as TimingLogger
                arg as PlaybackSessionModel
                val content = arg.programContent
                val program = content.programData
                // Only programs with catchup or start-over enabled look up their recording, and a
                // timing split is logged when it arrives. A failed lookup, like every other
                // program, emits a null instead of an error.
                return if (program.is_catchup_enabled || program.is_startover_enabled) {
                    val contentId = content.contentId
                    RecordingUtils.getRecordingByContentId(contentId).toObservable()
                        .doOnNext(TimingLogAction(owner, 1))
                        .onErrorResumeNext(ScalarSynchronousObservable.create<Any?>(null))
                } else {
                    ScalarSynchronousObservable.create<Any?>(null)
                }
            }
            6 -> {
                owner as Recording
                arg as ProgramData

                // Builds a recording session that plays from the start; the same recording-mapped
                // content serves as both live and recording content, while the program content
                // comes from the program data.
                val sessionModel = PlaybackSessionModel()
                sessionModel.mediaType = MediaConstants.MEDIA_TYPE.RECORDING
                val mapped = ContentDataMapper.fromRecording(owner, arg, true)
                sessionModel.liveContent = mapped
                sessionModel.programContent = ContentDataMapper.fromProgram(arg)
                sessionModel.recordingContent = mapped

                sessionModel.playedFromStart = true
                return sessionModel
            }
            7 -> {
                owner as MobitvStreamSession
                arg as Throwable

                var severity = 6
                val result: StreamSession.Result = run l@{
                    if (arg is HttpException) {
                        val code = arg.code()
                        // HTTP 404 and any status of 500 or above fail open with an Allowed
                        // result. Other HTTP errors are converted and sorted by their error code.
                        if (500 <= code || 404 == code) {
                            Logger2.getInstance()
                                .warn("MobitvStreamSession", "got http error {}, failing open", arg.code())
                            return@l StreamSession.Result.Allowed(null)
                        }
                        val converted = MobiRestUtility.convertHttpException(arg)
                        if (converted is MobiErrorException) {
                            val errCode = converted.errorCode ?: ""

                            // Only STRMGR401, STRMGR403, STRMGR412 and STRMGR409 lead to Denied;
                            // STRMGR400, STRMGR500, unknown codes and an empty code reach the else
                            // branch and fail open.
                            val ordinal = when (errCode) {
                                "STRMGR400" -> 4
                                "STRMGR401" -> 0
                                "STRMGR403" -> 1
                                "STRMGR409" -> 3
                                "STRMGR412" -> 2
                                "STRMGR500" -> 5
                                else -> -1
                            }

                            val http: Long

                            when (ordinal) {
                                // For example, STRMGR403 maps to 1, giving HTTP 403 and severity
                                // -1, while STRMGR409 maps to 3 and keeps HTTP 409 with the
                                // default severity of 6.
                                0 -> {
                                    http = 401L
                                    severity = -1
                                }
                                1 -> {
                                    http = 403L
                                    severity = -1
                                }
                                2 -> {
                                    http = 412L
                                    severity = 1
                                }
                                3 -> {
                                    http = 409L
                                }
                                else -> {
                                    Logger2.getInstance().warn("MobitvStreamSession", "got stream error {}, failing open", errCode)
                                    return@l StreamSession.Result.Allowed(null)
                                }
                            }

                            // The denial carries the server message, or an empty string if there
                            // is none, plus a diagnostic code built under the STRM prefix from the
                            // chosen severity and the converted error.
                            val message = converted.errorMessage ?: ""
                            val errorCodeBuilder = ErrorCodeBuilder("STRM")
                            errorCodeBuilder.severity = severity
                            errorCodeBuilder.setError(converted)
                            val errorCode = errorCodeBuilder.build()
                            return@l StreamSession.Result.Denied(message, errorCode, http)
                        }
                    }
                    // Non-HTTP throwables, and HTTP errors that do not convert to a
                    // MobiErrorException, fail open here.
                    Logger2.getInstance().warn("MobitvStreamSession", "got unexpected throwable {}, failing open", arg)
                    StreamSession.Result.Allowed(null)
                }
                // The outcome is wrapped in a Single that already holds the result, rather than
                // being propagated as an error.
                return rx.internal.util.ScalarSynchronousSingle.create(result)
            }
            8 -> {
                owner as SeriesContentSource
                arg as List<ContentData>
                // Keeps only the episodes that the manager from epgDmaManager allows for the
                // loaded seasons; the second list of the SeasonEpisodes is always empty.
                return ((AppManager.dependencies as AppComponent).epgDmaManager()).let { uManager ->
                    var basicPredicate = { data: ContentData ->
                        uManager.isAllowed(data, owner.loadedSeasons)
                    }

                    var filtered = arg.filter { basicPredicate(it) }.toList()
                    SeasonEpisodes(filtered, Collections.emptyList())
                }
            }
            9 -> {
                owner as SharedAssetContentSource
                arg as ContentData

                // Used as a filter that keeps at most two programs per channel id: the first
                // program on a channel is kept, a second is kept only if its end time differs from
                // the first, and any further one is rejected. For example, two airings on one
                // channel with the same end time keep only the first.
                var res = false
                val episodeData = arg.programData

                val hashMap = owner.programsByKey
                if (!hashMap.containsKey(episodeData.channel_id)) {
                    val list = ArrayList<ProgramData>()
                    list.add(arg.programData)
                    hashMap[episodeData.channel_id] = list
                    res = true
                } else if ((hashMap[episodeData.channel_id] as List<*>).size < 2) {
                    val foundProgram = (hashMap[episodeData.channel_id] as List<*>)[0] as ProgramData
                    if (RecordingUtils.getProgramEndTime(foundProgram) != RecordingUtils.getProgramEndTime(episodeData)) {
                        (hashMap[episodeData.channel_id] as MutableList<ProgramData>).add(episodeData)
                        res = true
                    }
                }
                return res
            }
            10 -> {
                owner as RecordingSeasonsSource
                arg as List<Any?>
                // Appends the whole page to the source's recordings and passes it on unchanged.
                owner.recordings.addAll(arg)
                return arg
            }
            11 -> {
                owner as SearchDetailsResponse
                arg as LinkedList<Any?>

                // Each hit is mapped with DataSourceResultMapper case 15, which gets the
                // LinkedList argument as its target, and the results are collected into one list.
                return Observable.from(owner.hits)
                    .map<Any>(DataSourceResultMapper(arg, 15) as rx.functions.Func1<Any?, Any>)
                    .toList().toSingle()
            }
            else -> {
                owner as List<OfferThumbnail>
                arg as OfferData

                // Copies the thumbnail id, formats and display position from the first thumbnail
                // whose offer id matches; with no match, the offer is returned unchanged.
                for (thumbnail in owner) {
                    if (arg.offer_id == thumbnail.offerId) {
                        arg.thumbnail_id = thumbnail.thumbnailId
                        arg.thumbnail_format_list = thumbnail.thumbnailFormats
                        arg.display_position = thumbnail.displayPosition
                        break
                    }
                }
                return arg
            }
        }
    }
}
