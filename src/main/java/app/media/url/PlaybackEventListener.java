package app.media.url;

import java.util.List;

import media.MediaItem;
import sessioninfo.SessionInfo;
import queue.QueueItem;

/**
 * Receives player events: lifecycle changes (release, reset, new content, buffering, ready,
 * started, paused, completed), state and progress updates, seek completion, queue updates,
 * streaming metadata and session info. Every method is abstract, so an implementation must provide
 * all of them even for events it ignores. onDataReceived passes metadata as raw bytes, so any
 * parsing is left to the listener.
 */
public interface PlaybackEventListener {
    /**
     * Called when playback has been released.
     */
    void onRelease();

    /**
     * Called when the player has been reset.
     */
    void onReset();

    /**
     * Called when a new content has been requested.
     *
     * @param contentData {@link MediaItem} object.
     * @param session     {@link SessionInfo} object.
     */
    void onContentChanged(MediaItem contentData, SessionInfo session);

    /**
     * Called when the player is buffering.
     */
    void onBuffering();

    /**
     * Called when the playback is ready to be started or has been restarted.
     */
    void onReady();

    /**
     * Called when the playback has been started.
     */
    void onPlaybackStarted();

    /**
     * Called when the playback has been paused.
     */
    void onPlaybackPaused();

    /**
     * Called when the playback has completed.
     */
    void onCompleted();

    /**
     * This method gets invoked when player state has changed.
     *
     * @param PlaybackSession Video player state info. {@link SessionInfo}.
     */
    void onStateChanged(SessionInfo PlaybackSession);

    /**
     * This method gets invoked to track video progress.
     *
     * @param currentPosition represent media current position.
     * @param duration represent duration of media.
     */
    void onProgress(long currentPosition, long duration);

    /**
     * Callback function that gets invoked when seek to a specific point is complete.
     *
     * @param position represent seek
     */
    void onSeek(long position);

    /**
     * Called when the playback queue has been updated.
     *
     * @param newQueue     the new queue which has been set.
     * @param currentQueue the queue item currently being played.
     */
    void onQueueUpdated(final List<QueueItem> newQueue,
                        final QueueItem currentQueue);

    /**
     * Called when streaming metadata has been received.
     *
     * @param data the other metadata information
     */
    void onDataReceived(final byte[] data);

    /**
     * This method gets invoked when session related information has been gathered.
     *
     * @param selectionType type of the new stream.
     * @param type the type of info provided.
     * @param info the session info value.
     */
    void onSessionInfo(String selectionType, String type, long info);
}
