/*
 * Turns a URL into a Maybe that runs an AudioDownloadTask with the listener's cache directory and
 * the stored writer. The work is subscribed on the RxJava io scheduler.
 */
package eas;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.operators.maybe.MaybeSubscribeOn;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.net.URL;
import java.util.Objects;

public final class AudioCacheMapper
implements Function {
    public final EasAlertListener listener;
    public final SeriesOptionsNavigator cacheWriter;

    public AudioCacheMapper(EasAlertListener easAlertListener, SeriesOptionsNavigator seriesOptionsNavigator) {
        this.listener = easAlertListener;
        this.cacheWriter = seriesOptionsNavigator;
    }

    @Override
    public final Object apply(Object object) {
        // The cast throws ClassCastException if the upstream emits anything other than a URL.
        URL uRL = (URL) object;
        File file = this.listener.context.getCacheDir();
        SeriesOptionsNavigator seriesOptionsNavigator = this.cacheWriter;
        AudioDownloadTask downloadTask = new AudioDownloadTask(seriesOptionsNavigator, file, uRL);
        io.reactivex.rxjava3.core.Maybe<File> source = io.reactivex.rxjava3.core.Maybe.fromCallable(downloadTask);
        io.reactivex.rxjava3.core.Scheduler scheduler = Schedulers.io();
        Objects.requireNonNull(scheduler, "scheduler is null");
        // MaybeSubscribeOn moves the callable's work onto the io scheduler, and nothing runs until
        // the returned Maybe is subscribed.
        return new MaybeSubscribeOn<>(source, scheduler);
    }
}
