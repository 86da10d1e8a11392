/*
 * Provides stateless helpers alongside an object that plays three roles. The companion reads
 * multi-byte integers from streams, compares byte ranges, checks bounds, and tests XML pull-parser
 * events and attributes. It also cycles a selection over three slots, launches activities from a
 * URI string, and opens an installed app or else its store page. All activity launches funnel into
 * startActivityInternal, and the shorter overloads only fill in defaults. An instance observes
 * recents API Singles, sharing RecentsHelper's pending count and latch; it also maps an ItemList
 * to its items and acts as a PurchaseSource that never has offers or purchases.
 */
package app.support

import offers.Offer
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
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import com.symerex.client.connect.core.RecentsHelper
import com.symerex.client.connect.core.log.LogManager
import com.symerex.client.rest.data.PurchasedData
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder
import model.ItemList
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

open class AppHelpers : PurchaseSource, SingleObserver<Boolean>, io.reactivex.rxjava3.functions.Function<ItemList, List<*>> {

    companion object {

        const val ZERO = 0

        /**
         * Each of these five fields holds its own AppHelpers; the class declares no instance
         * properties, so they behave alike.
         */
        @JvmField
        val INSTANCE = AppHelpers()

        @JvmField
        val DEFAULT = AppHelpers()

        @JvmField
        val SHARED = AppHelpers()

        @JvmField
        val COMMON = AppHelpers()

        @JvmField
        val BASIC = AppHelpers()

        /**
         * Shared zero-length arrays, so callers needing an empty result need not allocate one each
         * time.
         */
        @JvmField
        val EMPTY_CONTENT_RATINGS = emptyArray<TvContentRating>()

        @JvmField
        val EMPTY_BYTE_ARRAY = ByteArray(0)
        /**
         * Combines numBytes unsigned bytes into one Int. For the bytes 0x01 then 0x02 with
         * numBytes 2, little-endian gives 0x0201 (513) and big-endian gives 0x0102 (258).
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
                // Hitting end of stream before numBytes bytes fails the whole read; the bytes
                // already taken from the stream stay consumed.
                if (singleByte == -1) throw IOException("no more bytes")
                if (littleEndian) {
                    // Byte i lands at bit 8*i; the multiplication binds tighter than the infix
                    // and/shl/or calls, so this is (byte & 0xff) shifted by 8*i.
                    result = result or (singleByte and 0xff shl 8 * i)
                } else {
                    // Big-endian shifts earlier bytes up one byte before the new byte fills the
                    // low eight bits.
                    result = result shl 8
                    result = result or (singleByte and 0xff)
                }
            }
            return result
        }

        @JvmStatic
        fun Byte.toHexString(): String {
            // The mask drops the sign bits of a negative byte, so 0xF3 indexes the hex digits with
            // 15, then 3.
            val char1 = "0123456789abcdef"[(this.toInt() shr 4) and 0xf]
            val char2 = "0123456789abcdef"[this.toInt() and 0xf]

            return String(charArrayOf(char1, char2))
        }

        /**
         * Returns true if [byteCount] bytes of [a] starting at [aOffset] equal those of [b] starting at [bOffset].
         */
        @JvmStatic
        fun instEquals(aOffset: Int, bOffset: Int, byteCount: Int, a: ByteArray, b: ByteArray): Boolean {
            // A byteCount of zero or less gives an empty range, so the result is true; there are
            // no bounds checks, so an index past either array throws.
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
            // PoolingContainer walks this view and its descendants and calls each listener
            // holder's listeners, last added first.
            PoolingContainerRelease.release(this)
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // ORing offset and byteCount is negative when either one is, because the sign bit
            // survives. Comparing size - offset against byteCount avoids overflowing offset +
            // byteCount. Example: size 10, offset 4, byteCount 7 gives 6 < 7 and throws.
            if ((offset or byteCount) < 0L || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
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
            // Returns the value of the first attribute whose name matches exactly, or null when
            // the current event has none.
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

        @JvmStatic
        fun findNextSelectableIndex(
            currentIndex: Int, selectableFlag: Int,
        ): Int {

            // Slots are tried in order after currentIndex, wrapping at 3. Slot 0 is always
            // selectable, slot 1 needs bit 1 and slot 2 needs bit 2. Example: currentIndex 0 with
            // flag 2 skips slot 1 and returns 2. With flag 0 and currentIndex 1, slot 2 fails and
            // slot 0 is returned.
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
            // Reached only when neither of the other two slots is selectable, e.g. currentIndex 0
            // with flag 0.
            return currentIndex
        }

        @JvmStatic
        fun startActivity(activity: Activity?, targetURI: String) {
            // A request code of -1 makes startActivityInternal use a plain start rather than
            // startActivityForResult.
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
            if (activity == null) {
                throw IllegalArgumentException("You must specify an activity")
            }

            val uri = Uri.parse(targetURI)
            // The incoming intent is copied, so the caller's Intent keeps its own flags and data.
            val intent = if (incomingIntent == null) Intent() else Intent(incomingIntent)

            if (flags != null) {
                for (flag in flags) {
                    intent.addFlags(flag)
                }
            }
            // The data is set after the copy, so it replaces any data the incoming intent carried.
            intent.data = uri
            try {
                // Only a positive request code asks for a result; 0 and negative codes start the
                // activity plainly.
                if (requestCode > 0) {
                    activity.startActivityForResult(intent, requestCode, bundle)
                } else {
                    activity.startActivity(intent, bundle)
                }
            } catch (e: ActivityNotFoundException) {
                // A missing handler is only logged as a warning; the caller gets no signal that
                // nothing started.
                LogManager.getInstance().warn(
                    "a", "ActivityNotFoundException {}", e.toString()
                )
            }
        }

        @JvmStatic
        fun openPackageOrStore(activity: Activity?, packageName: String?) {
            if (activity == null) {
                LogManager.getInstance()
                    .error("a", "You must specify an activity")
                return
            }
            if (StringUtils.isEmpty(packageName)) {
                LogManager.getInstance()
                    .error("a", "Package name for external channels app is empty")
                return
            }

            var isTargetAppInstalled: Boolean

            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which counts as not installed here.
            isTargetAppInstalled = try {
                activity.packageManager
                    .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

            if (isTargetAppInstalled) {  // Open App Directly
                val appInfo = activity.packageManager.getLaunchIntentForPackage(packageName)
                // An installed package without a launch intent is silently skipped: no store page
                // opens and nothing is logged.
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
                    // The market scheme is tried first; if no app handles it, the catch below
                    // opens the same package's web page instead.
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

    /**
     * The disposable is not kept, so a subscribed call cannot be cancelled through this observer.
     */
    override fun onSubscribe(disposable: Disposable) {}

    override fun apply(result: ItemList): List<*> {
        // Falls back to an empty list whenever StringUtils.isNotEmpty rejects the items, so
        // downstream code never receives them in that case.
        return if (StringUtils.isNotEmpty(result.items)) result.items else emptyList<Any>()
    }

    /**
     * This PurchaseSource has no data: no offer for any id, no SKU query, and a Single that emits
     * an empty purchase list.
     */
    override fun findOffer(offerId: String): Offer? {
        return null
    }

    override fun buildSkuQuery(skuIds: List<String>): String? {
        return null
    }

    override fun getPurchases(): Single<List<PurchasedData>> {
        return Single.just(emptyList())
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

        // The prefix decrement updates the shared pending count before the comparison. Only the
        // call that brings it to exactly zero counts the latch down, and only when the latch
        // exists and is still open.
        if (--RecentsHelper.pendingRecentsCount == 0) {
            RecentsHelper.recentsLatch?.let {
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

        // This is the same bookkeeping as onError, so each finished recents call counts once
        // whether it succeeded or failed.
        if (--RecentsHelper.pendingRecentsCount == 0) {
            RecentsHelper.recentsLatch?.let {
                if (it.count > 0) {
                    it.countDown()
                }
            }
        }
    }
}
