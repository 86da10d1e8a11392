package app.media.url;

/**
 * A function used in an rx operation that completes when a URL template exists for the content
 * and otherwise passes the error on.
 */
public final class ContentLookupFunction implements io.reactivex.rxjava3.functions.Function {

    public final MediaUrlResolver repository;

    public final String contentId;

    public ContentLookupFunction(MediaUrlResolver repository, String contentId) {
        this.repository = repository;
        this.contentId = contentId;
    }

    @Override
    public Object apply(Object err) {
        // err is passed on only when getUrlTemplate returns null. In that case err must be a
        // Throwable, or the cast throws.
        return repository.getUrlTemplate(contentId) != null
                ? io.reactivex.rxjava3.core.Completable.complete()
                : io.reactivex.rxjava3.core.Completable.error((Throwable) err);
    }
}
