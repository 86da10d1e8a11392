package common

import app.util.CoreUtils
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.ImageData

/** The player screens' helpers: screen view reports and background art. */
object CommonUtils {

    /** Reports that the screen was viewed. */
    @JvmStatic
    fun trackScreenView(screenName: String?) = CoreUtils.trackScreenView(screenName)

    /** The image shown behind the content: its wallpaper, else thumbnail, else poster. */
    @JvmStatic
    fun getBackgroundImage(content: ContentData?): ImageData? = CoreUtils.getWallpaperImage(content)

    /** Whether [value] lies in the half-open range from [start] (included) to [end] (excluded). */
    @JvmStatic
    fun isInRange(value: Long, start: Long, end: Long): Boolean = start <= value && value < end

    /** The RxJava 3 [single] as an RxJava 1 observable, for the callers still on RxJava 1. */
    @JvmStatic
    fun <T : Any> toLegacyObservable(single: io.reactivex.rxjava3.core.Single<T>): rx.Observable<T> =
        hu.akarnokd.rxjava3.interop.RxJavaInterop.toV1Single(single).toObservable()
}
