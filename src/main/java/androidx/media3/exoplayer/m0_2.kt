package androidx.media3.exoplayer

import app.playback.PlaybackSessionModel
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import rx.functions.Action1
import rx.functions.Func2

/**
 * Shrinker-made callback class used by the app (not part of media3's API); [kind] picks what each
 * method does, on the target [c].
 * Kind 18: see call(value).
 * Kind 11: a live session model is made of the locally stored live content (with its program) and
 * the channel content fetched for that program.
 */
class m0_2(@JvmField val c: Any?, @JvmField val kind: Int) : Func2<Any?, Any?, Any?>, Action1<Any?>,
    eas.EasAlertFragment.PlaybackCallback, actions.ActionClickListener {

    /**
     * Kind 15: an action button of a details row (watch, close...) was pressed for [data]; the
     * details screen ([c], an app.tv.screens.SimpleDetailsFragment) runs it.
     */
    override fun onActionClicked(action: androidx.leanback.widget.Action, data: ContentData) {
        when (kind) {
            15 -> (c as app.tv.screens.SimpleDetailsFragment).onDetailsAction(action, data)
            else -> throw IllegalStateException("m0_2 kind $kind is not handled")
        }
    }

    /**
     * Kind 18: the thumbnail at the URL is fetched into the image disk cache ahead of seeking to it.
     */
    override fun call(value: Any?) {
        when (kind) {
            18 -> Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(value as String), null)
            else -> throw IllegalStateException("m0_2 kind $kind is not handled")
        }
    }

    override fun call(first: Any?, second: Any?): Any? {
        when (kind) {
            11 -> {
                val content = first as ContentData
                val channelContent = second as ContentData
                val model = PlaybackSessionModel()
                model.mediaType = MediaConstants.MEDIA_TYPE.LIVE
                model.liveContent = channelContent
                model.programContent = content
                return model
            }
            else -> throw IllegalStateException("m0_2 kind $kind is not handled")
        }
    }
}
