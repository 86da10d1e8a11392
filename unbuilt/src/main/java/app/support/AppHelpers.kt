package app.support

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.media.tv.TvContentRating
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.JsonReader
import android.view.View
import androidx.appcompat.widget.k_2
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.model.m_2
import com.google.firebase.heartbeatinfo.HeartBeatInfo
import com.google.firebase.iid.FirebaseInstanceId
import com.symerex.client.connect.core.RecentsLoader
import com.symerex.client.connect.core.log.LogManager
import com.symerex.client.rest.data.PurchasedData
import com.symerex.client.util.CheckUtil
import com.summitbroadband.tv.platform.R
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder
import kotlinx.serialization.internal.k0_2
import kotlinx.serialization.internal.l0_2
import model.ItemList
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import ve.f_2
import ve.g_2

open class AppHelpers : PurchaseSource, b7.c_2.a_2<Any>, ef.r_2<Boolean>, gf.e_2<ItemList, List<*>>, m7.c_2,
    pg.s_2, u6.e_2<Any>, ke.b_2<t4.a_2>, te.a_2 {

    companion object {

        const val ZERO = 0

        @JvmField
        val INSTANCE = AppHelpers()

        @JvmField
        val DEFAULT = AppHelpers()

        @JvmField
        val IDLE = a.a_2(0)

        @JvmField
        val NONE = a.a_2(0)

        @JvmField
        val EMPTY = a.a_2(0)

        @JvmField
        val BLANK = a.a_2(0)

        @JvmField
        val INITIAL = a.a_2(0)

        @JvmField
        val SHARED = AppHelpers()

        @JvmField
        val COMMON = AppHelpers()

        @JvmField
        val BASIC = AppHelpers()

        @JvmField
        val EMPTY_CONTENT_RATINGS = emptyArray<TvContentRating>()

        @JvmField
        val EMPTY_BYTE_ARRAY = ByteArray(0)

        @JvmStatic
        fun f_2.seekSegment(minimumSize: Int): we.a_2? = I(minimumSize, q())

        @JvmStatic
        fun f_2.nextSegmentOrNull(
            segment: we.a_2
        ): we.a_2? {
            // When segment is the receiver, null is returned only once e equals o and q is 0.
            if ((this as Any) === segment) {
                return if (e == o && q == 0L) null else segment
            }
            return e(segment)
        }

        @JvmStatic
        fun g_2.obtainSegment(
            minimumCapacity: Int,
            segment: we.a_2?
        ): we.a_2 {
            // A previous segment triggers a() before a new one is taken with C.
            if (segment != null)
                a()
            return C(minimumCapacity)
        }

        /**
         * Packs numBytes bytes into an Int. A stream ending early throws IOException, and numBytes
         * 0 returns 0. Example: bytes 01 02 give 0x0201 little-endian and 0x0102 big-endian.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readBytesAsInt(
            stream: InputStream,
            numBytes: Int,
            littleEndian: Boolean
        ): Int {
            var result = 0
            for (i in 0 until numBytes) {
                val singleByte = stream.read()
                if (singleByte == -1) throw IOException("no more bytes")
                if (littleEndian) {
                    // Parsed as (singleByte and 0xff) shl (8 * i), because infix calls bind below
                    // multiplication and group left to right.
                    result = result or (singleByte and 0xff shl 8 * i)
                } else {
                    result = result shl 8
                    result = result or (singleByte and 0xff)
                }
            }
            return result
        }

        @JvmStatic
        fun Byte.toHexString(): String {
            // The mask drops the sign bits of a negative byte, so 0xF3 indexes k_2.y with 15, then
            // 3.
            val char1 = k_2.y[(this.toInt() shr 4) and 0xf]
            val char2 = k_2.y[this.toInt() and 0xf]

            return String(charArrayOf(char1, char2))
        }

        @JvmStatic
        fun <T> String.wrapSerializer(serializer: kotlinx.serialization.c_2<T>): k0_2 =
            k0_2(this, l0_2(serializer))

        /**
         * Returns true if [byteCount] bytes of [a] starting at [aOffset] equal those of [b] starting at [bOffset].
         */
        @JvmStatic
        fun instEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
            // A byteCount of 0 or below compares nothing and returns true; indexes past either
            // array throw.
            for (i in 0..byteCount - 1) {
                if (a[i + aOffset] != b[i + bOffset]) return false
            }
            return true
        }

        /**
         * Notifies the pooling container listeners of this view and of all its descendants, last added first.
         */
        @JvmStatic
        fun View.releasePoolingContainer() {
            for (child in androidx.core.view.l0_2.a(this)) {
                // A view without a holder gets an empty one, which stays attached afterwards.
                var holder = child.getTag(R.id.pooling_container_listener_holder_tag) as w0.b_2?
                if (holder == null) {
                    holder = w0.b_2()
                    child.setTag(R.id.pooling_container_listener_holder_tag, holder)
                }
                val listeners = holder.a
                for (i in a.a_2.U(listeners) downTo 0) {
                    listeners[i].a()
                }
            }
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // The or is negative when either value is negative. Comparing size - offset keeps
            // offset + byteCount from overflowing. Example: size 10, offset 4, byteCount 7 throws
            // because 6 < 7.
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        /**
         * A segment that is the receiver itself is left alone. An empty one goes to e, and one
         * with under 8 bytes of room after e is handled together with the next segment.
         */
        @JvmStatic
        fun f_2.compactSegment(segment: we.a_2) {
            if ((this as Any) === segment) {
                return
            }
            val end = segment.c
            val start = segment.b

            if (end <= start) {
                e(segment)
                return
            }

            val limit = segment.e
            val capacity = segment.f

            // less than 8 bytes left after the limit
            if (capacity - limit < 8) {
                val next = segment.g()

                if (next == null) {
                    n(segment)
                } else {
                    val size = segment.c - segment.b
                    // At most 8 minus the spare room is taken. Example: f - e = 3 with 10 bytes
                    // gives min(10, 5) = 5.
                    val moved = Math.min(size, 8 - (capacity - segment.e))

                    // If next.d is below that count, segment goes to n instead.
                    if (next.d < moved) {
                        n(segment)
                    } else {
                        next.d(next.b - moved)
                        if (size > moved) {
                            segment.e = capacity
                            this.o = segment.c
                            O(q + moved)
                        } else {
                            P(next)
                            O(q - (next.c - next.b - moved))
                            segment.f()
                            segment.i(b)
                        }
                    }
                }
            } else {
                this.e = start
            }
        }

        @JvmStatic
        fun readDecodedString(
            decoder: CharsetDecoder,
            input: f_2,
            maxChars: Int
        ): String {

            // The capacity guess is the smaller of maxChars and o - e + q; for inputs other than
            // ve.d_2 that byte figure is raised to at least 16. Example: maxChars 100 and 40 bytes
            // give 40.
            val estimateCapacity = Math.min(
                maxChars.toLong(),
                if (input is ve.d_2) input.o - input.e + input.q else Math.max(input.o - input.e + input.q, 16L)
            ).toInt()

            val stringBuilder = StringBuilder(estimateCapacity)

            var decoded = 0

            val buffer = CharBuffer.allocate(8192)

            val first = input.seekSegment(1)

            if (first != null) {
                var segment: we.a_2 = first
                var expectedCapacity = 1
                var nextCapacity = 1

                while (true) {
                    var remaining = 0

                    try {
                        remaining = segment.c - segment.b

                        if (remaining >= expectedCapacity) {

                            val charsLeft = maxChars - decoded

                            // Reaching maxChars sets expectedCapacity to 0. The loop then ends,
                            // compacting the current segment when one is still held.
                            if (charsLeft == 0) {
                                expectedCapacity = 0
                            } else {

                                val data = androidx.leanback.transition.c_2.t0(segment.a, segment.b, remaining)

                                buffer.clear()
                                // Capping the limit at charsLeft keeps the total at or below
                                // maxChars.
                                if (charsLeft < 8192) {
                                    buffer.limit(charsLeft)
                                }

                                val rc = decoder.decode(data, buffer, false)
                                buffer.flip()
                                decoded += buffer.remaining()

                                stringBuilder.append(buffer)

                                if (rc.isMalformed || rc.isUnmappable) {
                                    ue.a_2.e(rc)
                                }

                                // Underflow with bytes still left means the segment ends inside a
                                // multi-byte sequence, so one more byte is required next time;
                                // otherwise the need resets to 1.
                                if (rc.isUnderflow &&
                                    data.hasRemaining()
                                ) {
                                    nextCapacity++
                                } else {
                                    nextCapacity = 1
                                }

                                // The decoder may only move the position, because that position is
                                // what is handed back to the segment below.
                                if (data.limit() != remaining) {
                                    throw IllegalStateException(
                                        "Buffer's limit change is not allowed"
                                    )
                                }

                                segment.c(data.position())
                                expectedCapacity = nextCapacity
                            }

                            remaining = segment.c - segment.b
                        }
                    } catch (e: Throwable) {
                        input.compactSegment(segment)
                        throw e
                    }

                    // An empty segment moves on to the next one. A segment with enough bytes and
                    // at least 8 spare after e is reused. Otherwise it is compacted, and a segment
                    // holding expectedCapacity bytes is sought.
                    val nextSegment: we.a_2? = if (remaining == 0) {
                        input.nextSegmentOrNull(segment)
                    } else if (remaining >= expectedCapacity && segment.f - segment.e >= 8) {
                        segment
                    } else {
                        input.compactSegment(segment)
                        input.seekSegment(expectedCapacity)
                    }

                    var release = false
                    if (nextSegment != null) {
                        segment = nextSegment
                        if (expectedCapacity > 0) {
                            continue
                        }
                        release = true
                    }
                    if (release) {
                        input.compactSegment(segment)
                    }
                    break
                }
            }

            // flush what the decoder still holds
            while (true) {

                buffer.clear()
                val charsLeft = maxChars - decoded
                // Flushing stops at maxChars even if the decoder still holds chars.
                if (charsLeft == 0) {
                    break
                }

                if (charsLeft < 8192) {
                    buffer.limit(charsLeft)
                }

                val rc = decoder.decode(ue.a_2.b, buffer, true)
                buffer.flip()
                decoded += buffer.remaining()

                stringBuilder.append(buffer)

                if (rc.isUnmappable || rc.isMalformed) {
                    ue.a_2.e(rc)
                }

                // Overflow means the char buffer filled, so flushing repeats with a cleared
                // buffer.
                if (rc.isOverflow) {
                    continue
                }
                break
            }

            return stringBuilder.toString()
        }

        /**
         * Encodes text from startIndex up to, but excluding, endIndex into a new ve.c_2. An empty
         * range returns dst.O() without using the encoder.
         */
        @JvmStatic
        fun encodeToBuffer(
            encoder: CharsetEncoder,
            text: CharSequence, startIndex: Int, endIndex: Int
        ): ve.d_2 {

            var start = startIndex
            val end = endIndex

            val dst = ve.c_2(null)

            try {
                if (start < end) {

                    var segment = dst.obtainSegment(1, null)

                    try {

                        while (true) {
                            val encoded = ue.a_2.b(encoder, text, start, end, segment)
                            // A negative count from ue.a_2.b is treated as a failed check.
                            if (encoded < 0) throw IllegalStateException("Check failed.")
                            start += encoded

                            // 0 ends the loop once all chars are consumed, 8 asks for more room
                            // when nothing fit, and 1 is used otherwise.
                            val desiredCapacity = when {
                                start >= end -> 0
                                (encoded == 0) -> 8
                                else -> 1
                            }
                            if (desiredCapacity <= 0) {
                                break
                            }

                            segment = dst.obtainSegment(desiredCapacity, segment)
                        }

                    } finally {
                        // dst.a() runs even when encoding throws.
                        dst.a()
                    }

                    // The second pass flushes the encoder, taking a new segment until ue.a_2.a
                    // reports true.
                    segment = dst.obtainSegment(1, null)

                    var pending = 1

                    try {

                        while (true) {
                            if (ue.a_2.a(encoder, segment)) {
                                pending = 0
                            } else {
                                pending++
                            }

                            if (pending <= 0) {
                                break
                            }
                            segment = dst.obtainSegment(1, segment)
                        }

                    } finally {
                        dst.a()
                    }

                }

                return dst.O()

            } catch (e: Throwable) {
                dst.close()
                throw e
            }
        }

        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun XmlPullParser.isStartTagNamed(tag: String): Boolean {
            return isStartTag(this) && this.name == tag
        }

        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun XmlPullParser.isEndTagNamed(tag: String): Boolean {
            return this.eventType == XmlPullParser.END_TAG && this.name == tag
        }

        @JvmStatic
        fun getAttributeValueByName(
            parser: XmlPullParser,
            attributeName: String
        ): String? {
            for (i in 0 until parser.attributeCount) {
                if (parser.getAttributeName(i) == attributeName) {
                    return parser.getAttributeValue(i)
                }
            }
            return null
        }

        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun isStartTag(parser: XmlPullParser): Boolean {
            return parser.eventType == XmlPullParser.START_TAG
        }

        /**
         * Looks at the two indexes after currentIndex, wrapping modulo 3. Index 0 is always
         * selectable, 1 needs bit 1 and 2 needs bit 2 of selectableFlag. Example: 0 with flag 2
         * returns 2.
         */
        @JvmStatic
        fun findNextSelectableIndex(
            currentIndex: Int, selectableFlag: Int,
        ): Int {

            for (tries in 1..2) {
                val nextIndex = (currentIndex + tries) % 3
                val isSelectable: Boolean = when (nextIndex) {
                    0 -> true
                    1 -> (selectableFlag and 1) != 0
                    2 -> (selectableFlag and 2) != 0
                    else -> false
                }
                if (isSelectable) {
                    return nextIndex
                }
            }
            // For currentIndex 0 to 2, this is reached only from 0 with neither bit set.
            return currentIndex
        }

        @JvmStatic
        fun startActivity(activity: Activity?, targetURI: String) {
            startActivityWithOptions(activity, targetURI, null, -1, null)
        }

        @JvmStatic
        fun startActivityWithFlags(activity: Activity?, targetURI: String, vararg flag: Int) {
            startActivityWithOptions(activity, targetURI, flag, -1, null)
        }

        @JvmStatic
        fun startActivityWithOptions(
            activity: Activity?, targetURI: String, flag: IntArray?, requestCode: Int, incomingIntent: Intent?
        ) {
            startActivityInternal(activity, targetURI, flag, requestCode, incomingIntent, null)
        }

        @JvmStatic
        fun startActivityInternal(
            activity: Activity?,
            targetURI: String,
            flags: IntArray?,
            requestCode: Int,
            incomingIntent: Intent?,
            bundle: Bundle?
        ) {
            // Unlike openPackageOrStore, a null activity throws here.
            if (activity == null) {
                throw IllegalArgumentException("You must specify an activity")
            }

            val uri = Uri.parse(targetURI)
            // A copy is used, so flags and data are not added to the caller's intent.
            val intent = if (incomingIntent == null) Intent() else Intent(incomingIntent)

            if (flags != null) {
                for (flag in flags) {
                    intent.addFlags(flag)
                }
            }
            // Set after the flags, replacing any data carried by incomingIntent.
            intent.data = uri
            try {
                // Only a positive requestCode asks for a result; 0 and -1 start the activity
                // plainly.
                if (requestCode > 0) {
                    activity.startActivityForResult(intent, requestCode, bundle)
                } else {
                    activity.startActivity(intent, bundle)
                }
            } catch (e: ActivityNotFoundException) {
                LogManager.getInstance().warn(
                    "a", "ActivityNotFoundException {}", e.toString()
                )
            }
        }

        /**
         * Launches the installed app, or else opens its store page. A null activity or an empty
         * package name is logged and ignored.
         */
        @JvmStatic
        fun openPackageOrStore(activity: Activity?, packageName: String?) {
            if (activity == null) {
                LogManager.getInstance()
                    .error("a", "You must specify an activity")
                return
            }
            if (CheckUtil.isEmpty(packageName)) {
                LogManager.getInstance()
                    .error("a", "Package name for external channels app is empty")
                return
            }

            var isTargetAppInstalled: Boolean

            // Installed means getPackageInfo found the package.
            isTargetAppInstalled = try {
                activity.packageManager
                    .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

            if (isTargetAppInstalled) {  // Open App Directly
                val appInfo = activity.packageManager.getLaunchIntentForPackage(packageName)
                // An installed package without a launch intent does nothing.
                if (appInfo != null) {
                    appInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        activity.startActivity(appInfo)
                    } catch (e: ActivityNotFoundException) {
                        LogManager.getInstance()
                            .error("Intent", "No Launch Activity found for package: $packageName")
                    }
                }
            } else {
                // Open Play Store through the market scheme first
                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(StringBuilder().append("market://details?id=").append(packageName).toString())
                        )
                    )

                } catch (anfException: ActivityNotFoundException) {
                    // No app handles the market scheme, fall back to the web page.
                    try {
                        activity.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(StringBuilder().append("https://play.google.com/store/apps/details?id=").append(packageName).toString())
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        LogManager.getInstance()
                            .error(
                                "Intent",
                                "No activity found to open Playstore for package $packageName "
                                        + "Exception: $e"
                            )
                    }
                }

            }
        }
    }

    override fun a(disposable: ff.b_2) {}

    override fun apply(result: ItemList): List<*> {
        // Null or empty items become an empty list.
        return if (CheckUtil.isNotEmpty(result.items)) result.items else emptyList<Any>()
    }

    override fun findOffer(offerId: String): Offer? {
        return null
    }

    /**
     * Keeps a recurring sequence of frames at most 10 times in a row.
     */
    override fun c(elements: Array<StackTraceElement?>): Array<StackTraceElement?> {
        val lastIndexes = HashMap<StackTraceElement?, Int>()
        val trimmed = arrayOfNulls<StackTraceElement>(elements.size)
        var trimmedSize = 0
        var repeatCount = 1
        var index = 0
        while (index < elements.size) {
            val element = elements[index]
            // lastIndexes keeps the last step start for each frame. A second sighting proposes the
            // run between the two as a cycle.
            val previousIndex = lastIndexes[element]
            var lastHandled = index
            var repeated = false
            if (previousIndex != null) {
                val length = index - previousIndex
                // The candidate must fit in the array and match frame by frame. Example: A B A B
                // gives a cycle of length 2 found at index 2.
                if (index + length <= elements.size) {
                    repeated = true
                    for (offset in 0 until length) {
                        if (elements[previousIndex + offset] != elements[index + offset]) {
                            repeated = false
                            break
                        }
                    }
                }
            }
            if (previousIndex != null && repeated) {
                val length = index - previousIndex
                // After 10 copies further repeats are dropped, but index still jumps past the
                // whole run.
                if (repeatCount < 10) {
                    System.arraycopy(elements, index, trimmed, trimmedSize, length)
                    trimmedSize += length
                    repeatCount++
                }
                lastHandled = length - 1 + index
            } else {
                // A frame that does not start a repeat is kept and restarts the count at 1.
                trimmed[trimmedSize] = elements[index]
                trimmedSize++
                repeatCount = 1
            }
            lastIndexes[element] = index
            index = lastHandled + 1
        }
        val result = arrayOfNulls<StackTraceElement>(trimmedSize)
        System.arraycopy(trimmed, 0, result, 0, trimmedSize)
        // The input array itself comes back when nothing was dropped.
        if (trimmedSize < elements.size) {
            return result
        }
        return elements
    }

    override fun d(instance: ByteBuffer) {}

    override fun e(container: u6.p_2): Any {
        val app = container.d(q6.c_2::class.java)
        val userAgentPublisher = container.d(p7.d_2::class.java)
        val platformInfo = container.d(x7.e_2::class.java)
        val heartBeatInfo = container.d(HeartBeatInfo::class.java)
        val installations = container.d(u7.c_2::class.java)
        app.a()
        val context = app.a
        val metadata = r7.k_2(context)
        val executor = androidx.leanback.transition.c_2.S0()
        val callbackExecutor = androidx.leanback.transition.c_2.S0()
        return FirebaseInstanceId(
            app, metadata, executor, callbackExecutor, userAgentPublisher, platformInfo, heartBeatInfo, installations
        )
    }

    override fun f(size: Int): ByteBuffer {
        return ByteBuffer.allocate(size)
    }

    /**
     * Reads one JSON object into the m_2 builder and skips unknown keys. A null name throws, and
     * uuid arrives as Base64 without wrapping and is stored as text using CrashlyticsReport.a.
     */
    @Throws(IOException::class)
    override fun g(reader: JsonReader): Any {
        val builder = m_2.a_2()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "name" -> {
                    val name = reader.nextString() ?: throw NullPointerException("Null name")
                    builder.c = name
                }
                "size" -> builder.b = reader.nextLong()
                "uuid" -> {
                    val bytes = Base64.decode(reader.nextString(), Base64.NO_WRAP)
                    builder.d = String(bytes, CrashlyticsReport.a)
                }
                "baseAddress" -> builder.a = reader.nextLong()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return builder.a()
    }

    override fun get(): t4.a_2 {
        return t4.d_2.a ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }

    override fun buildSkuQuery(skuIds: List<String>): String? {
        return null
    }

    override fun getPurchases(): ef.p_2<List<PurchasedData>> {
        return ef.p_2.d(emptyList())
    }

    /**
     * Logs the error and releases the latch once no recents calls are pending.
     *
     * @param tr the failure
     */
    override fun onError(tr: Throwable) {
        LogManager.getInstance().error(
            "y",
            "Error while using recents API: " + tr.message
        )

        // Error and success both decrement. The latch is counted down only when the last pending
        // call ends, and only while its count is above 0.
        if (--RecentsLoader.pendingCalls == 0) {
            RecentsLoader.latch?.let {
                if (it.count > 0) {
                    it.countDown()
                }
            }
        }
    }

    /**
     * Logs the success and releases the latch once no recents calls are pending.
     *
     * @param aBoolean the call's result
     */
    override fun onSuccess(aBoolean: Boolean) {
        LogManager.getInstance().debug("y", "Recents API call - Success")

        // Same release rule as onError.
        if (--RecentsLoader.pendingCalls == 0) {
            RecentsLoader.latch?.let {
                if (it.count > 0) {
                    it.countDown()
                }
            }
        }
    }
}
