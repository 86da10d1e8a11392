package com.symerex.visualseek;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import app.dispatch.CallbackDispatcher;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscription;
import rx.functions.Action0;
import seekdata.Thumbnail;
import session.SessionResponse;

/**
 * Loads the seek thumbnail list of one piece of content from {@link #listUrl}: a JSON object whose
 * "thumbnails" are {"time" (seconds), "file"}. The answer goes to
 * {@link CallbackDispatcher#onThumbnailsLoaded}, which fills {@link #thumbnails},
 * {@link #seekDuration} and {@link #thumbnailInterval}, retries a failed request every 30 seconds
 * for 3 minutes from {@link #startTime}, and tells the {@link #listener}.
 */
public final class VisualSeekController {

    private static final String TAG = "VisualSeekController";

    /** Told when the seek data of a request is ready; the interval is 0 when there is none. */
    public interface Listener {
        void onSeekDataReady(SessionResponse response, int thumbnailInterval, boolean complete);
    }

    /** Where the thumbnail list is fetched from. */
    public final String listUrl;
    /** "vod", "catchup", "recordings" or "live". */
    public final String contentType;
    /** Start of the content (ms); also when the requests began, for the retry window. */
    public final long startTime;
    /** Length (ms) of the window a live, catch-up or recorded stream can be sought in. */
    public final int liveWindow;
    public final ArrayList<Thumbnail> thumbnails = new ArrayList<>();
    /** How far the content can be sought, as parsed from the last answer. */
    public int seekDuration;
    /**
     * Seconds between two thumbnails. Live thumbnail files are named after time / 6, so 6 stands
     * until an answer gives the real gap.
     */
    public int thumbnailInterval = 6;
    public Listener listener;
    /** The retry waiting to run, if any. */
    public Subscription retrySubscription;
    /** Server time (ms) of the last successful answer; 0 before one came. */
    public long lastResponseTime;
    /** Whether the thumbnails of the last answer have been parsed. */
    public boolean parsed;

    private final OkHttpClient client;

    public VisualSeekController(String listUrl, String contentType, long startTime, int liveWindow,
                                Listener listener) {
        this(listUrl, contentType, startTime, liveWindow, listener, new OkHttpClient());
    }

    public VisualSeekController(String listUrl, String contentType, long startTime, int liveWindow,
                                Listener listener, OkHttpClient client) {
        this.listUrl = listUrl;
        this.contentType = contentType;
        this.startTime = startTime;
        this.liveWindow = liveWindow;
        this.listener = listener;
        this.client = client;
    }

    /** Fetches the thumbnail list; the answer (or a failure, as status 0) is parsed off the main thread. */
    public void request() {
        synchronized (thumbnails) {
            thumbnails.clear();
            parsed = false;
        }
        Request request = new Request.Builder().url(listUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(new SessionResponse(0, e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json = null;
                try {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        json = new JSONObject(body.string());
                    }
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "unreadable thumbnail list: " + e.getMessage());
                } finally {
                    response.close();
                }
                deliver(new SessionResponse(response.code(), response.message()), json);
            }
        });
    }

    private void deliver(SessionResponse response, JSONObject json) {
        new CallbackDispatcher(this, 0).onThumbnailsLoaded(response, json);
    }

    /** The thumbnails of an answer have been parsed. */
    public void onThumbnailsParsed() {
        parsed = true;
        Log.d(TAG, thumbnails.size() + " thumbnails, interval " + thumbnailInterval + ", seek duration " + seekDuration);
    }

    /** A request was answered (at server time {@code now}): no retry is needed any more. */
    public void onRequestComplete(long now) {
        lastResponseTime = now;
        if (retrySubscription != null) {
            retrySubscription.unsubscribe();
            retrySubscription = null;
        }
    }

    /** Runs when the retry delay is over: the thumbnail list is requested again. */
    public static final class RetryHandler implements Action0 {
        private final VisualSeekController controller;

        public RetryHandler(VisualSeekController controller) {
            this.controller = controller;
        }

        @Override
        public void call() {
            controller.retrySubscription = null;
            controller.request();
        }
    }
}
