package app.media.url

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.connect.core.util.AppPreferences
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Fetches the media URL template of one media class from the REST server and emits it. An empty
 * template fails, so the class keeps whatever template was stored before. The seek thumbnail
 * templates that come with it (of the thumbnail list and of one thumbnail) are kept for
 * ThumbnailUrlProvider; the TV class's are the live ones.
 */
class MediaUrlOnSubscribe(val resolver: MediaUrlResolver, val mediaClass: String?) : SingleOnSubscribe<String> {

    class UrlTemplateResponse {
        @JvmField var url_template: String? = null
        @JvmField var thumbnail_list_url_template: String? = null
        @JvmField var thumbnail_url_template: String? = null
    }

    interface Service {
        @GET("media/v1/url_templates/{media_class}")
        fun getUrlTemplate(@Path("media_class") mediaClass: String): rx.Single<UrlTemplateResponse>
    }

    override fun subscribe(emitter: SingleEmitter<String>) {
        try {
            val service = (AppManager.dependencies as AppComponent).mobiRestConnector().getService(Service::class.java)
            val answer = service.getUrlTemplate(mediaClass ?: "").toBlocking().value()
            val template = answer.url_template
            val thumbnails = if (mediaClass == "TV") SupportedMediaType.LIVE else SupportedMediaType.values().find { it.name == mediaClass }
            if (thumbnails != null) {
                answer.thumbnail_list_url_template?.let { AppPreferences.getInstance().setThumbnailUrlTemplate(true, thumbnails, it) }
                answer.thumbnail_url_template?.let { AppPreferences.getInstance().setThumbnailUrlTemplate(false, thumbnails, it) }
            }
            if (template.isNullOrEmpty()) {
                emitter.onError(IllegalStateException("No url template for media class $mediaClass"))
            } else {
                MediaUrlResolver.logMessage("Fetched url template for $mediaClass")
                emitter.onSuccess(template)
            }
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
