package eas;

import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Downloads one alert's audio into the cache directory; the result is the file.
 */
public final class AudioDownloadTask implements Callable<File> {
    public final SeriesOptionsNavigator cacheWriter;
    public final File cacheDir;
    public final URL url;

    public AudioDownloadTask(SeriesOptionsNavigator cacheWriter, File cacheDir, URL url) {
        this.cacheWriter = cacheWriter;
        this.cacheDir = cacheDir;
        this.url = url;
    }

    @Override
    public File call() throws Exception {
        return cacheWriter.download(url, cacheDir);
    }
}
