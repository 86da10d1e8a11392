package app.media.url;

/**
 * A function used in an rx operation that completes when a URL template exists for the content
 * and otherwise passes the error on.
 */
public final class ContentLookupFunction
        implements io.reactivex.rxjava3.functions.Function<Throwable, io.reactivex.rxjava3.core.CompletableSource> {

    public final MediaUrlResolver repository;

    public final String contentId;

    public ContentLookupFunction(MediaUrlResolver repository, String contentId) {
        this.repository = repository;
        this.contentId = contentId;
    }

    @Override
    public io.reactivex.rxjava3.core.CompletableSource apply(Throwable err) {
        // err is passed on only when getUrlTemplate returns null.
        return repository.getUrlTemplate(contentId) != null
                ? io.reactivex.rxjava3.core.Completable.complete()
                : io.reactivex.rxjava3.core.Completable.error(err);
    }
}
