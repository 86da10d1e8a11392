package eas;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads alert audio into a cache directory, through the app's HTTP client.
 */
public final class SeriesOptionsNavigator {
    public final OkHttpClient httpClient;

    public SeriesOptionsNavigator(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Fetches url into dir, under the last part of its path, and returns the file. The file is
     * written under a temporary name first, so a failed download leaves no partial file behind.
     */
    public File download(URL url, File dir) throws IOException {
        String path = url.getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = "alert.wav";
        }
        File target = new File(dir, name);
        File partial = new File(dir, name + ".part");
        Request request = new Request.Builder().url(url).build();
        try (Response response = httpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("alert audio download failed with HTTP " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(partial.toPath())) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        Files.move(partial.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return target;
    }
}
