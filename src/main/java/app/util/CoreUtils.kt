/*
 * Collects static helpers in the companion: image lookup with fallbacks, choosing featured assets
 * by watch history, little-endian integer and zlib stream codecs, precondition checks, RxJava 1/3
 * bridging, view elevation and card shadow padding. The class instances also implement many
 * single-method callback interfaces, each in a few lines, so one object can be passed wherever any
 * of them is expected. Most helpers are stateless. screen-view logging updates the global
 * ScreenTrail.trail. create() lazily fills VersionRegistry.instance. setMaxElevation and
 * updatePadding work as a pair: the first updates the card background and then always calls the
 * second to recompute padding from it.
 */
package app.util

import actions.Action
import android.app.Service
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.service.notification.StatusBarNotification
import android.util.JsonReader
import android.util.Log
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import backpressure.OverflowPolicy
import base.Condition
import breadcrumbs.ScreenTrail
import bytes.ReadBuffer
import card.CardDelegate
import card.RoundRectBackground
import card.ShadowMath
import com.facebook.common.internal.Preconditions
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.models.ContentNameComparator
import com.symerex.client.connect.core.models.ContentRankComparator
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ImageHelper
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.mediaengine.policy.NetworkType
import com.symerex.client.rest.data.ImageData
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingManager
import com.torvatro.kmm.reta.connection.SchedulerProvider
import components.ComponentLookup
import components.InstanceFactory
import encoding.ValueDecoder
import encoding.ValueEncoder
import functions.ValueConsumer
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import injection.InjectorHost
import json.JsonValueDecoder
import json.JsonValueEncoder
import lifecycle.StartStopListener
import logging.LogSink
import mainthread.MainSchedulers
import mainthread.UiScheduler
import plugins.PluginRegistry
import providers.ValueProvider
import reactive.CompletableProducer
import reactive.SingleProducer
import personalization.RecentsEntry
import rx.exceptions.MissingBackpressureException
import rx.schedulers.Schedulers
import shape.CutCorner
import shape.ElevatedShapeDrawable
import shape.RoundedCorner
import shape.ShapePathBuilder
import subtitle.TextStyle
import tasks.PendingTask
import tasks.TaskContinuation
import versions.VersionPublisher
import versions.VersionRegistry
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.util.AbstractCollection
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.Inflater
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Shared helpers plus default implementations of several callback interfaces.
 */
open class CoreUtils() : ReportJsonTransform.ObjectParser<Any?>, ValueConsumer<Any?>, SchedulerProvider,
    ValueProvider<Any?>, Action<Any?>, OverflowPolicy.Strategy, LogSink, StartStopListener,
    InstanceFactory<Any?>, TaskContinuation<Any?, Any?> {

    constructor(variant: Int) : this()

    companion object {
        /** Whether [value] lies in the span from [start] (included) to [end] (excluded), e.g. now within a program's airing. */
        @JvmStatic
        fun inRange(value: Long, start: Long, end: Long): Boolean = value >= start && value < end

        /** An RxJava 3 Single as an RxJava 1 Single, for callers on RxJava 1. */
        @JvmStatic
        fun <T : Any> toRxSingle(single: io.reactivex.rxjava3.core.Single<T>): rx.Single<T> =
            RxJavaInterop.toV1Single(single)

        /** An RxJava 3 Single as an RxJava 1 Single (the same as [toRxSingle]). */
        @JvmStatic
        fun <T : Any> toSingle(single: io.reactivex.rxjava3.core.Single<T>): rx.Single<T> =
            RxJavaInterop.toV1Single(single)

        @JvmField
        val NONE = 0

        // Each of these shared instances is a separate CoreUtils object, so comparing two of them
        // by identity fails even though they behave alike.
        @JvmField
        val DEFAULT = CoreUtils()

        @JvmField
        val NOOP = CoreUtils()

        @JvmField
        val EMPTY = io.ktor.utils.io.g_2(null)

        @JvmField
        val CALLBACK = CoreUtils()

        @JvmField
        val FALLBACK = CoreUtils()

        @JvmField
        val SHARED = CoreUtils()

        /** Family 1 gives a cut corner, every other value a rounded one. */
        @JvmStatic
        fun createCorner(cornerFamily: Int): CoreUtils {
            // Traced: 0 skips to the final RoundedCorner, 1 gives CutCorner, and 2 or -1 also give
            // RoundedCorner. The returned subclasses must override cornerPath, because the base
            // version throws.
            if (cornerFamily != 0) {
                if (cornerFamily != 1) {
                    return RoundedCorner()
                }
                return CutCorner()
            }
            return RoundedCorner()
        }

        @JvmStatic
        fun <R, T> createUninterceptedCoroutine(
            receiver: R,
            completion: Continuation<T>,
            block: suspend R.() -> T
        ): Continuation<Unit> {
            // The coroutine is created but not started; nothing runs until the caller resumes the
            // returned continuation. No dispatcher is attached, so it resumes on the caller's
            // thread unless it is first passed through interceptContinuation.
            return block.createCoroutineUnintercepted(receiver, completion)
        }

        @JvmStatic
        fun firstOrDefault(collection: AbstractCollection<*>, fallback: String?): Any? {
            // The first element comes from iteration order, so for an unordered collection it can
            // be any element. An empty collection yields the fallback string.
            val iterator = collection.iterator()
            return if (iterator.hasNext()) iterator.next() else fallback
        }

        /** Returns the image of the given type only if it has an id. */
        @JvmStatic
        fun findImage(data: ContentData?, type: String?): ImageData? {
            // An image whose id is null or empty counts as absent, so callers can chain fallbacks
            // with a plain null check.
            val image = ImageHelper.findImage(data, type)
            if (image != null && StringUtils.isNotEmpty(image.id)) {
                return image
            }
            return null
        }

        @JvmStatic
        fun getPosterImage(contentData: ContentData): ImageData? {
            // The lookup order is poster, then wallpaper, then thumbnail. For example, content
            // with no poster but with a wallpaper returns the wallpaper, and content with only a
            // thumbnail returns that thumbnail or null.
            var image = findImage(contentData, "poster")
            if (image == null) {
                image = findImage(contentData, "wallpaper")
            }
            return if (image != null && StringUtils.isNotEmpty(image.id)) image else findImage(contentData, "thumbnail")
        }

        @JvmStatic
        fun getWallpaperImage(data: ContentData?): ImageData? {
            // This order differs from getPosterImage: wallpaper, then thumbnail, then poster, and
            // null if none of the three has an id.
            var image = findImage(data, "wallpaper")
            if (!(image != null && StringUtils.isNotEmpty(image.id))) {
                image = findImage(data, "thumbnail")
            }
            return image ?: findImage(data, "poster")
        }

        @JvmStatic
        fun lastElement(iterable: Iterable<*>): Any? {
            // Lists are read by index in constant time. Any other iterable is walked to its end.
            // Both paths throw NoSuchElementException when empty: the list path throws it
            // explicitly, and the iterator path throws it from next().
            if (iterable is List<*>) {
                if (iterable.isEmpty()) {
                    throw NoSuchElementException()
                }
                return iterable[iterable.size - 1]
            }
            val iterator = iterable.iterator()
            var element: Any?
            do {
                element = iterator.next()
            } while (iterator.hasNext())
            return element
        }

        @JvmStatic
        fun getNetworkType(context: Context): NetworkType {
            // The result stays DEFAULT when there is no active network, when the network is
            // neither connected nor connecting, or when its type is not one of the four handled
            // here. Only type 0 is refined by subtype, and any subtype not listed maps to UNKNOWN.
            var type = NetworkType.DEFAULT
            val activeNetworkInfo = (context.getSystemService("connectivity") as ConnectivityManager)
                .activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                val networkType = activeNetworkInfo.type
                if (networkType == 1) {
                    type = NetworkType.WIFI
                } else if (networkType == 9) {
                    type = NetworkType.ETH
                } else if (networkType == 0) {
                    type = when (activeNetworkInfo.subtype) {
                        1, 2, 3, 8, 9, 10, 15 -> NetworkType.GSM
                        4, 5, 6, 7, 12, 14 -> NetworkType.CDMA
                        13 -> NetworkType.LTE
                        else -> NetworkType.UNKNOWN
                    }
                } else if (networkType == 6) {
                    type = NetworkType.WIMAX
                }
            }
            return type
        }

        @JvmStatic
        fun getVendingItems() = VendingManager.getInstance().getItems()

        /**
         * Picks at most one asset of each kind: the most recently watched on-demand asset, a recording,
         * the most recently watched series asset, a linear asset and a finished recording.
         */
        @JvmStatic
        fun selectFeaturedAssets(sharedRefAssets: List<ContentData>): ArrayList<ContentData> {
            // The result holds at most five entries, in a fixed order: on-demand, recording,
            // series, linear, finished recording. The filters are independent, so an asset that
            // matches two of them is added twice.
            val result = ArrayList<ContentData>()
            // The recents list is fetched once and shared by every group below.
            val recents = AppManager.instance.getRecentsRepository().getAllRecentsDataByProfileId()

            val vodAssets = sharedRefAssets.filterTo(ArrayList<ContentData>()) { it.isVod() }
            val vodAsset = pickMostRecent(vodAssets, recents)
            if (vodAsset != null) {
                result.add(vodAsset)
            }

            val recordedAssets = sharedRefAssets.filter {
                it.recordingData != null && RecordingUtils.hasPlayableRecording(it)
            }
            val recordedAsset: ContentData? = if (recordedAssets.isEmpty()) {
                null
            } else {
                // Recorded assets are chosen in three steps: the one whose recents entry has the
                // newest creation_time; else the only asset currently recording, if exactly one
                // is; else the one with the latest recording_start_time. Example: assets with
                // start times 100 and 300, neither watched, both recording now, gives the one at
                // 300.
                val matchingRecents = ArrayList<RecentsEntry>()
                for (asset in recordedAssets) {
                    for (entry in recents) {
                        if (entry.item.ref_id == asset.id) {
                            matchingRecents.add(entry)
                        }
                    }
                }
                val latestRecent = matchingRecents.maxByOrNull { it.item.creation_time }
                if (latestRecent != null) {
                    // The matched entry came from one of these assets, so this lookup finds it.
                    recordedAssets.firstOrNull { it.id == latestRecent.item?.ref_id }
                } else if (recordedAssets.filter { RecordingUtils.isRecordingNow(it.recordingData) }.size == 1) {
                    recordedAssets.filter { RecordingUtils.isRecordingNow(it.recordingData) }.first()
                } else {
                    recordedAssets.maxByOrNull { it.recordingData.recording_start_time }
                }
            }
            if (recordedAsset != null) {
                result.add(recordedAsset)
            }

            val seriesAssets = sharedRefAssets.filterTo(ArrayList<ContentData>()) { it.isSeries() }
            val seriesAsset = pickMostRecent(seriesAssets, recents)
            if (seriesAsset != null) {
                result.add(seriesAsset)
            }

            val linearAssets = sharedRefAssets.filter { it.isLinear() }
            // Linear assets are chosen like this. One asset is returned as is. If all share one
            // start time, the first by name is taken. Otherwise the group with the latest start
            // time is sorted by rank. Example: A at 100 and B and C at 200 gives whichever of B
            // and C ranks first.
            val linearAsset: ContentData? = if (!linearAssets.isEmpty()) {
                if (linearAssets.size == 1) {
                    linearAssets[0]
                } else if (linearAssets.groupBy { it.getStartTime() }.size == 1) {
                    linearAssets.sortedWith(ContentNameComparator())[0]
                } else {
                    val assetsByStartTime = linearAssets.groupBy { it.getStartTime() }
                    val latestAsset = linearAssets.maxByOrNull { it.getStartTime() }
                    val latestGroup = latestAsset?.let { assetsByStartTime[it.getStartTime()] }
                    latestGroup?.sortedWith(ContentRankComparator())?.get(0)
                }
            } else {
                null
            }
            if (linearAsset != null) {
                result.add(linearAsset)
            }

            // Only recordings that are recorded and also partial or failed count; among several,
            // the latest recording_start_time wins.
            val finishedRecordings = sharedRefAssets.filter {
                val recording = it.recordingData
                recording != null && RecordingUtils.isRecorded(recording) &&
                    (RecordingUtils.isPartial(recording) || RecordingUtils.isFailed(recording))
            }
            val finishedRecording: ContentData? = when {
                finishedRecordings.isEmpty() -> null
                finishedRecordings.size == 1 -> finishedRecordings[0]
                else -> finishedRecordings.maxByOrNull { it.recordingData.recording_start_time }
            }
            if (finishedRecording != null) {
                result.add(finishedRecording)
            }
            return result
        }

        /** The variants worth offering of one asset: at most one of each kind, the most recent (see [selectFeaturedAssets]). */
        @JvmStatic
        fun pickRecentContent(items: List<ContentData>): ArrayList<ContentData> = selectFeaturedAssets(items)

        /** Returns the asset whose recents entry is newest, or the first asset if none was watched. */
        @JvmStatic
        fun pickMostRecent(list: ArrayList<ContentData>, recents: List<RecentsEntry>): ContentData? {
            // Every recents entry is matched against every asset id, so the cost grows with list
            // size times recents size. Example: assets X and Y, with recents for Y at 50 and X at
            // 80, returns X. With no recents for either, the first asset in input order is
            // returned.
            if (list.isEmpty()) {
                return null
            }
            val matchingRecents = ArrayList<RecentsEntry>()
            for (data in list) {
                for (entry in recents) {
                    if (entry.item.ref_id == data.id) {
                        matchingRecents.add(entry)
                    }
                }
            }
            val latestRecent = matchingRecents.maxByOrNull { it.item.creation_time }
            if (latestRecent != null) {
                return list.firstOrNull { it.id == latestRecent.item?.ref_id }
            }
            return list[0]
        }

        /** The image of a landscape content card: its thumbnail (see [getThumbnailImage]). */
        @JvmStatic
        fun getImage(contentData: ContentData): ImageData = getThumbnailImage(contentData)

        @JvmStatic
        fun getThumbnailImage(contentData: ContentData): ImageData {
            // The order is thumbnail, then wallpaper, then poster. The result is never null: when
            // nothing matches, a new empty ImageData is returned.
            var image = findImage(contentData, "thumbnail")
            if (image == null) {
                val fallbackType = "wallpaper"
                if (fallbackType == "poster") {
                    image = findImage(contentData, "poster")
                    if (image == null) {
                        image = findImage(contentData, "wallpaper")
                    }
                } else if (fallbackType == "wallpaper") {
                    image = findImage(contentData, "wallpaper")
                    if (image == null) {
                        image = findImage(contentData, "poster")
                    }
                } else {
                    image = ImageData()
                }
            }
            return image ?: ImageData()
        }

        @JvmStatic
        fun matchesAt(bytes: ByteArray, offset: Int, pattern: ByteArray): Boolean {
            Preconditions.checkNotNull(bytes)
            Preconditions.checkNotNull(pattern)
            if (pattern.size + offset > bytes.size) {
                return false
            }
            for (i in pattern.indices) {
                if (bytes[offset + i] != pattern[i]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun inject(service: Service?) {
            if (service == null) {
                throw NullPointerException("service")
            }
            val application = service.application
            if (application !is InjectorHost) {
                throw RuntimeException(
                    String.format(
                        "%s does not implement %s",
                        application.javaClass.canonicalName, InjectorHost::class.java.canonicalName
                    )
                )
            }
            injectWith(application)
        }

        @JvmStatic
        fun injectWith(application: InjectorHost) {
            if (application.androidInjector() == null) {
                val canonicalName = application.javaClass.canonicalName
                // The class name is spliced in with replace rather than String.format, so a '%'
                // inside the name cannot break formatting.
                throw NullPointerException("%s.androidInjector() returned null".replace("%s", canonicalName))
            }
        }

        @JvmStatic
        fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> {
            // Wraps the continuation with the ContinuationInterceptor from its context, such as a
            // dispatcher. If the context has none, the same continuation comes back.
            return continuation.intercepted()
        }

        @JvmStatic
        fun isNotNowPlaying(notification: StatusBarNotification?): Boolean {
            if (notification == null) {
                return false
            }
            return !notification.tag.equals("Notification.NowPlaying", ignoreCase = true)
        }

        /** Logs a screen view and appends its code to the trail reported with crashes. */
        /** Same as [logScreenView]. */
        @JvmStatic
        fun trackScreenView(screenName: String?) = logScreenView(screenName)

        // Null or empty names are ignored, so neither the event log nor the trail records them.
        @JvmStatic
        fun logScreenView(screenName: String?) {
            if (StringUtils.isNotEmpty(screenName)) {
                EventLogger.getInstance().logEvent(ViewedScreenEvent(screenName))
                EventLogger.getInstance().screenTimer.reset()
                // A screen missing from SCREEN_CODES is recorded as '?', so every view still adds
                // exactly one character.
                val code = ScreenTrail.SCREEN_CODES.get(screenName) as Char?
                val screenCode = code ?: '?'
                ScreenTrail.trail = ScreenTrail.trail + screenCode
                // Each call adds a single character, so dropping the oldest one keeps the trail at
                // 100 at most. For example, 100 characters plus one new code becomes 101, then the
                // first is removed.
                if (ScreenTrail.trail.length > 100) {
                    ScreenTrail.trail = ScreenTrail.trail.substring(1)
                }
                Crashlytics.setCustomKey(ScreenTrail.TRAIL_KEY, ScreenTrail.trail)
                Crashlytics.setCustomKey("last_screen_view", screenName)
                EventLogger.getInstance().debug("a", "Screen View: $screenName")
            }
        }

        @JvmStatic
        fun isInRange(value: Long, start: Long, end: Long): Boolean {
            return start <= value && value < end
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readExactly(stream: InputStream, count: Int): ByteArray {
            // One read() call may return fewer bytes than asked for, so the loop keeps reading
            // until count bytes are filled. End of stream before that throws. A count of 0 returns
            // an empty array without reading.
            val bytes = ByteArray(count)
            var offset = 0
            while (offset < count) {
                val read = stream.read(bytes, offset, count - offset)
                if (read < 0) {
                    throw IllegalStateException("Not enough bytes to read: $count")
                }
                offset += read
            }
            return bytes
        }

        @JvmStatic
        @Throws(IOException::class)
        fun inflate(stream: FileInputStream, compressedSize: Int, uncompressedSize: Int): ByteArray {
            // Compressed input is read in chunks of at most 2048 bytes and never beyond
            // compressedSize, so data after the entry stays unread in the stream. For example,
            // 5000 compressed bytes are read as 2048, 2048 and 904. Output goes into a fixed array
            // of uncompressedSize, and each inflate call is capped at the space left.
            val inflater = Inflater()
            try {
                val result = ByteArray(uncompressedSize)
                val input = ByteArray(2048)
                var totalBytesRead = 0
                var totalBytesInflated = 0
                while (!inflater.finished() && !inflater.needsDictionary() && totalBytesRead < compressedSize) {
                    val read = stream.read(input, 0, minOf(input.size, compressedSize - totalBytesRead))
                    if (read < 0) {
                        throw IllegalStateException(
                            "Invalid zip data. Stream ended after $totalBytesRead bytes. Expected $compressedSize bytes"
                        )
                    }
                    inflater.setInput(input, 0, read)
                    val remaining = uncompressedSize - totalBytesInflated
                    try {
                        totalBytesInflated += inflater.inflate(result, totalBytesInflated, remaining)
                        totalBytesRead += read
                    } catch (e: DataFormatException) {
                        // A corrupt stream is reported as IllegalStateException carrying only the
                        // message; the original exception is not attached as cause.
                        throw IllegalStateException(e.message)
                    }
                }
                // If the inflater finishes before all compressedSize bytes are consumed, the loop
                // exits early and this check throws. Together with the finished() check below, it
                // accepts only input that was consumed exactly and ends cleanly.
                if (totalBytesRead != compressedSize) {
                    throw IllegalStateException(
                        "Didn't read enough bytes during decompression. expected=$compressedSize actual=$totalBytesRead"
                    )
                }
                if (!inflater.finished()) {
                    throw IllegalStateException("Inflater did not finish")
                }
                return result
            } finally {
                // end() runs on every path so the inflater's native memory is released even when a
                // check above throws.
                inflater.end()
            }
        }

        @JvmStatic
        fun readFully(source: ReadBuffer, destination: ByteBuffer, length: Int) {
            // The check compares the unread span, writePosition minus readPosition, with length;
            // nothing is copied when it is too short.
            val memory = source.memory
            val readPosition = source.readPosition
            if (source.writePosition - readPosition < length) {
                throw EOFException("Not enough bytes to read a buffer content of size $length.")
            }
            val limit = destination.limit()
            try {
                // Narrowing the limit lets at most length bytes land in destination. The finally
                // block restores the caller's limit even if the copy throws.
                destination.limit(destination.position() + length)
                androidx.leanback.transition.c_2.y(memory, destination, readPosition)
            } finally {
                destination.limit(limit)
            }
            // The source is advanced only after the copy has returned, so a failed copy leaves its
            // read position unchanged.
            source.discardExact(length)
        }

        /** Reads a little-endian unsigned value of the given byte count. */
        @JvmStatic
        @Throws(IOException::class)
        fun readUInt(stream: InputStream, count: Int): Long {
            // Byte i is shifted left by 8*i. For example, bytes 0x34, 0x12 give 0x1234 = 4660.
            // Masking with 0xff stops negative bytes from sign-extending: byte -1 adds 255, not
            // -1.
            val bytes = readExactly(stream, count)
            var value = 0L
            for (i in 0 until count) {
                value += (bytes[i].toInt() and 0xff).toLong() shl (i * 8)
            }
            return value
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readUInt16(stream: InputStream): Int {
            // The two bytes are read with the low byte first, so the result lies in 0..65535.
            return readUInt(stream, 2).toInt()
        }

        /** Chains the referenced global styles into the given style, or into a new one when it is null. */
        @JvmStatic
        fun resolveStyle(style: TextStyle?, styleIds: Array<String>?, globalStyles: Map<*, *>): TextStyle? {
            // With no base style, one id returns the stored global style object itself, not a new
            // TextStyle. Several ids build a fresh style that inherits each in array order. An
            // empty id array falls through and returns null. With a base style, that same instance
            // is changed and returned.
            if (style == null) {
                if (styleIds == null) {
                    return null
                }
                if (styleIds.size == 1) {
                    return globalStyles[styleIds[0]] as TextStyle?
                }
                if (styleIds.size > 1) {
                    val chainedStyle = TextStyle()
                    for (id in styleIds) {
                        chainedStyle.inherit(globalStyles[id] as TextStyle?)
                    }
                    return chainedStyle
                }
            } else {
                if (styleIds != null && styleIds.size == 1) {
                    style.inherit(globalStyles[styleIds[0]] as TextStyle?)
                    return style
                }
                if (styleIds != null && styleIds.size > 1) {
                    for (id in styleIds) {
                        style.inherit(globalStyles[id] as TextStyle?)
                    }
                }
            }
            return style
        }

        @JvmStatic
        fun nextPowerOfTwo(value: Int): Int {
            // Computed from the leading zeros of value-1. Example: 5 gives 4, which has 29 leading
            // zeros, so 1 shl 3 = 8. An exact power such as 8 stays 8, and 1 gives 1. The result
            // is meaningful up to 2^30.
            return 1 shl (32 - Integer.numberOfLeadingZeros(value - 1))
        }

        @JvmStatic
        fun setElevation(view: View, elevation: Float) {
            // Views whose background is any other drawable are left unchanged.
            val background = view.background
            if (background is ElevatedShapeDrawable) {
                background.applyElevation(elevation)
            }
        }

        @JvmStatic
        fun setParentAbsoluteElevation(view: View) {
            val background = view.background
            if (background is ElevatedShapeDrawable) {
                setParentAbsoluteElevation(view, background)
            }
        }

        /** Sums the elevation of all parent views and hands it to the drawable when the overlay is enabled. */
        @JvmStatic
        fun setParentAbsoluteElevation(view: View, drawable: ElevatedShapeDrawable) {
            // Elevation is summed over every ancestor that is a View; the walk stops at the first
            // parent that is not one. For example, parents at 2 and 4 give 6. updateZ runs only
            // when the sum differs from the stored value, so repeated calls with the same layout
            // do nothing.
            val overlayProvider = drawable.state.overlayProvider
            if (overlayProvider != null && overlayProvider.enabled) {
                var parent = view.parent
                var elevation = 0.0f
                while (parent is View) {
                    elevation += ViewCompat.getElevation(parent)
                    parent = parent.parent
                }
                val state = drawable.state
                if (state.parentElevation != elevation) {
                    state.parentElevation = elevation
                    drawable.updateZ()
                }
            }
        }

        /** Removes matching elements after [from], then every element in [to, from). */
        @JvmStatic
        fun removeRemaining(list: MutableList<Any?>, predicate: Condition<Any?>, to: Int, from: Int) {
            // The first loop scans from the last index down to from+1 and keeps the element at
            // from itself. Both loops go backwards, so removing an element never shifts an index
            // still to be visited. Example: [a,b,c,d,e] with to=1 and from=2 tests e and d, then
            // removes b.
            var index = list.size
            while (--index > from) {
                if (predicate.apply(list[index])) {
                    list.removeAt(index)
                }
            }
            var remaining = from
            while (--remaining >= to) {
                list.removeAt(remaining)
            }
        }

        @JvmStatic
        fun toV1Completable(source: CompletableProducer): rx.Completable {
            return RxJavaInterop.toV1Completable(source)
        }

        @JvmStatic
        fun toV3Completable(source: rx.Completable): io.reactivex.rxjava3.core.Completable {
            return RxJavaInterop.toV3Completable(source)
        }

        /** The RxJava 3 [source] as an RxJava 1 completable. */
        @JvmStatic
        fun toRxCompletable(source: io.reactivex.rxjava3.core.CompletableSource): rx.Completable =
            RxJavaInterop.toV1Completable(source)

        /**
         * The RxJava 1 form of a single, as an observable of its one value.
         */
        @JvmStatic
        fun <T : Any> toObservable(source: io.reactivex.rxjava3.core.Single<T>): rx.Observable<T> =
            hu.akarnokd.rxjava3.interop.RxJavaInterop.toV1Single(source).toObservable()

        @JvmStatic
        fun describe(notification: StatusBarNotification): String {
            // A missing title or text becomes an empty string, not "null".
            val extras = notification.notification.extras
            val title = extras.getString("android.title", "")
            val text = extras.getString("android.text", "")
            val id = notification.id
            val packageName = notification.packageName
            val postTime = notification.postTime
            val ongoing = notification.isOngoing
            val clearable = notification.isClearable
            val builder = StringBuilder("Notification: ")
            builder.append(id)
            builder.append(" ")
            builder.append(title)
            builder.append(" ")
            builder.append(text).append(" Origin Package: ").append(packageName).append("Time Posted: ")
            return builder.append(postTime).append(" Ongoing? ").append(ongoing).append(" isClearable? ")
                .append(clearable)
                .toString()
        }

        @JvmStatic
        fun <T> toV1Single(source: SingleProducer<T>): rx.Single<T> {
            val onSubscribe = RxJavaInterop.toV1Single(source)
            return onSubscribe
        }

        @JvmStatic
        fun requireJsonEncoder(encoder: ValueEncoder) {
            // Only checks the type; the encoder is not returned. Callers must cast it themselves.
            if ((encoder as? JsonValueEncoder) == null) {
                throw IllegalStateException(
                    "This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got " +
                        encoder::class
                )
            }
        }

        @JvmStatic
        fun <T> toV3Single(source: rx.Single<T>?): io.reactivex.rxjava3.core.Single<T>? {
            // A null source gives null instead of throwing.
            return if (source != null) RxJavaInterop.toV3Single(source) else null
        }

        /** Compares the paging options (page and page size) of two browse bundles. */
        @JvmStatic
        fun hasSamePaging(options1: Bundle?, options2: Bundle?): Boolean {
            // Identical references, including both null, match at once. When only one bundle is
            // null, it matches only if the other has neither key, because missing keys read as -1.
            // Example: null against PAGE=0 gives false. Otherwise both PAGE and PAGE_SIZE must be
            // equal, with absent keys counted as -1.
            val same = true
            if (options1 === options2) {
                return true
            }
            if (options1 == null) {
                // options2 cannot be null here, because two nulls were already caught by the
                // identity check.
                return if (options2!!.getInt("android.media.browse.extra.PAGE", -1) != -1 ||
                    options2.getInt("android.media.browse.extra.PAGE_SIZE", -1) != -1
                ) false else same
            }
            if (options2 == null) {
                return if (options1.getInt("android.media.browse.extra.PAGE", -1) != -1 ||
                    options1.getInt("android.media.browse.extra.PAGE_SIZE", -1) != -1
                ) false else same
            }
            return if (options1.getInt("android.media.browse.extra.PAGE", -1) !=
                options2.getInt("android.media.browse.extra.PAGE", -1) ||
                options1.getInt("android.media.browse.extra.PAGE_SIZE", -1) !=
                options2.getInt("android.media.browse.extra.PAGE_SIZE", -1)
            ) false else same
        }

        @JvmStatic
        fun asJsonDecoder(decoder: ValueDecoder): JsonValueDecoder {
            val jsonDecoder: JsonValueDecoder? = if (decoder is JsonValueDecoder) decoder else null
            if (jsonDecoder == null) {
                throw IllegalStateException(
                    "This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got " +
                        decoder::class
                )
            }
            return jsonDecoder
        }

        /** Writes the value little-endian using the given byte count. */
        @JvmStatic
        @Throws(IOException::class)
        fun writeUInt(stream: ByteArrayOutputStream, value: Long, count: Int) {
            // Byte i holds bits 8*i to 8*i+7, and higher bits are dropped. For example, value 4660
            // with count 2 writes 0x34, 0x12, and value 70000 with count 2 keeps only the low 16
            // bits, 4464.
            val bytes = ByteArray(count)
            for (i in 0 until count) {
                bytes[i] = ((value shr (i * 8)) and 0xffL).toInt().toByte()
            }
            stream.write(bytes)
        }

        @JvmStatic
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        fun asciiBytes(value: String): ByteArray {
            Preconditions.checkNotNull(value)
            try {
                // Characters outside ASCII do not throw; String.getBytes replaces them with '?'.
                return (value as java.lang.String).getBytes("ASCII")
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException("ASCII not found!", e)
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun writeUInt16(stream: ByteArrayOutputStream, value: Int) {
            writeUInt(stream, value.toLong(), 2)
        }

        @JvmStatic
        fun badPositionIndex(index: Int, size: Int, desc: String?): String {
            if (index < 0) {
                return androidx.appcompat.widget.k_2.y0("%s (%s) must not be negative", desc, index)
            }
            if (size < 0) {
                throw IllegalArgumentException(StringBuilder(26).append("negative size: ").append(size).toString())
            }
            return androidx.appcompat.widget.k_2.y0("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        @JvmStatic
        fun checkArgument(expression: Boolean, message: String?) {
            if (!expression) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun checkCondition(expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            // Valid indexes are 0 to size-1. Example: index 3 with size 3 picks the "must be less
            // than size" message. A negative size with a non-negative index throws
            // IllegalArgumentException instead of IndexOutOfBoundsException.
            if (index >= 0 && index < size) {
                return
            }
            val message: String
            if (index >= 0) {
                if (size < 0) {
                    val sizeMessage = StringBuilder(26).append("negative size: ").append(size).toString()
                    throw IllegalArgumentException(sizeMessage)
                }
                message = androidx.appcompat.widget.k_2.y0("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                message = androidx.appcompat.widget.k_2.y0("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        @JvmStatic
        fun checkNotNull(reference: Any?, message: String?) {
            if (reference == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
            }
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    if (start >= 0 && start <= size) {
                        if (end >= 0 && end <= size) {
                            androidx.appcompat.widget.k_2.y0(
                                "end index (%s) must not be less than start index (%s)", end, start
                            )
                        } else {
                            badPositionIndex(end, size, "end index")
                        }
                    } else {
                        badPositionIndex(start, size, "start index")
                    }
                )
            }
        }

        @JvmStatic
        fun checkState(expression: Boolean, template: String?, arg: Any?) {
            if (!expression) {
                throw IllegalStateException(androidx.appcompat.widget.k_2.y0(template, arg))
            }
        }

        @JvmStatic
        fun clamp(value: Float, min: Float, max: Float): Float {
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun clampInt(value: Int, min: Int, max: Int): Int {
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        @Throws(IOException::class)
        fun deflate(data: ByteArray): ByteArray {
            // Level 1 trades compression ratio for speed.
            val deflater = Deflater(1)
            val output = ByteArrayOutputStream()
            try {
                // Closing the stream through use writes the final deflate block, so output is
                // complete before toByteArray. The stream does not end a Deflater passed in from
                // outside, hence the explicit end() below.
                DeflaterOutputStream(output, deflater).use { it.write(data) }
            } finally {
                deflater.end()
            }
            return output.toByteArray()
        }
    }

    /**
     * The stack trace goes through log below, so long traces are split by line.
     */
    override fun logError(e: Throwable) {
        log("Could not watch destroyed services\n" + Log.getStackTraceString(e))
    }

    override fun accept(value: Any?) {
        // The value must be a Throwable; anything else fails the cast with ClassCastException.
        val e = value as Throwable
        EventLogger.getInstance().error("RetaSessionManager", "Failed to call heartbeat" + e)
    }

    /** Long messages are split into lines to stay below the logcat limit. */
    override fun log(message: String) {
        // Messages of 4000 characters or more go out one line per Log.d call; a single line longer
        // than that is still sent as one call.
        if (message.length < 4000) {
            Log.d("LeakCanary", message)
        } else {
            for (line in message.lines()) {
                Log.d("LeakCanary", line)
            }
        }
    }

    override fun ioScheduler(): rx.Scheduler {
        return Schedulers.io()
    }

    /**
     * The background is changed and invalidated only when the elevation or one of the two padding
     * flags differs. Padding is recomputed every time, because updatePadding reads the values
     * stored here.
     */
    fun setMaxElevation(cardView: CardDelegate, elevation: Float) {
        val delegate = cardView as CardDelegate
        val background = delegate.a as RoundRectBackground
        val useCompatPadding = delegate.`this$0`.useCompatPadding
        val preventCornerOverlap = delegate.`this$0`.preventCornerOverlap
        if (elevation != background.padding || background.insetForPadding != useCompatPadding ||
            background.insetForRadius != preventCornerOverlap
        ) {
            background.padding = elevation
            background.insetForPadding = useCompatPadding
            background.insetForRadius = preventCornerOverlap
            background.updateBounds(null)
            background.invalidateSelf()
        }
        updatePadding(delegate)
    }

    override fun call(error: Any?) {
        PluginRegistry.INSTANCE.getErrorHandler()
    }

    @Throws(MissingBackpressureException::class)
    override fun tryDrop(): Boolean {
        throw MissingBackpressureException("Overflowed buffer")
    }

    override fun create(container: ComponentLookup): Any? {
        val dependencies = container.getDependencySet()
        var registry = VersionRegistry.instance
        // Lazily creates the shared registry with double-checked locking.
        if (registry == null) {
            synchronized(VersionRegistry::class.java) {
                // Read again under the lock, because another thread may have created the registry
                // between the unlocked check and entering the block.
                registry = VersionRegistry.instance
                if (registry == null) {
                    registry = VersionRegistry()
                    VersionRegistry.instance = registry
                }
            }
        }
        // Each call returns a new publisher, but all of them share the one registry.
        return VersionPublisher(dependencies, registry)
    }

    override fun start() {}

    /** Parses a custom attribute object holding "key" and "value". */
    @Throws(IOException::class)
    override fun parse(reader: JsonReader): Any? {
        // Unknown names are skipped, so extra fields are allowed. Missing fields are gathered into
        // one message. With both absent it reads "Missing required properties: key value", and
        // with only value absent it ends in " value".
        reader.beginObject()
        var key: String? = null
        var value: String? = null
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "key" -> {
                    key = reader.nextString() ?: throw NullPointerException("Null key")
                }
                "value" -> {
                    value = reader.nextString() ?: throw NullPointerException("Null value")
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        var missing = if (key == null) " key" else ""
        if (value == null) {
            missing = "$missing value"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        // The non-null assertions hold, because the check above throws whenever either field is
        // null.
        return com.google.firebase.crashlytics.internal.model.CrashlyticsReport.CustomAttribute.builder().setKey(key!!).setValue(value!!).build()
    }

    override fun get(): Any? {
        return "com.google.android.datatransport.events"
    }

    override fun mainThreadScheduler(): UiScheduler {
        return MainSchedulers.mainThread()
    }

    override fun stop() {}

    override fun newThreadScheduler(): rx.Scheduler {
        return Schedulers.newThread()
    }

    /** Applies the shadow padding of the card, or none when compat padding is off. */
    fun updatePadding(cardView: CardDelegate) {
        val delegate = cardView as CardDelegate
        // With compat padding off, all four sides get 0 and the background values are not read.
        if (!delegate.`this$0`.useCompatPadding) {
            delegate.a(0, 0, 0, 0)
            return
        }
        val background = delegate.a as RoundRectBackground
        val elevation = background.padding
        val radius = background.radius
        val card = delegate.`this$0`
        // Horizontal padding adds a radius-dependent part only when corner overlap is prevented.
        // Both sides are rounded up with ceil, so 2.3 becomes 3. Left and right share one value,
        // and top and bottom share the other.
        val horizontalPadding: Float = if (card.preventCornerOverlap) {
            ((1.0 - ShadowMath.COS_45) * radius + elevation).toFloat()
        } else {
            elevation
        }
        val horizontal = Math.ceil(horizontalPadding.toDouble()).toInt()
        val vertical = Math.ceil(
            ShadowMath.verticalPadding(elevation, radius, card.preventCornerOverlap).toDouble()
        ).toInt()
        delegate.a(horizontal, vertical, horizontal, vertical)
    }

    override fun then(task: PendingTask<Any?>): Any? {
        // The task is ignored and every continuation yields null.
        return null
    }

    /** Overridden by the corner shapes; the base has no path. */
    open fun cornerPath(angle: Float, interpolation: Float, path: ShapePathBuilder) {
        // Any instance that does not override this, such as DEFAULT, throws when called.
        throw NullPointerException()
    }
}
