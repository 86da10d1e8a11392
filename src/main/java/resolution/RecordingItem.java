package resolution;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * What resolving a content item into something playable needs from the screen it was asked on:
 * a context, somewhere to play the resolved content, and a way to say that the program is no
 * longer airing.
 */
public abstract class RecordingItem {

    /** The context to resolve on, or null when the screen is gone. */
    public abstract Context getContext();

    /** Plays (or offers to play) the resolved content. */
    public abstract void playContent(ContentData contentData);

    /** Tells the user that the program has ended and cannot be played. */
    public abstract void showProgramNotAiringAlert();

    /**
     * The resolver could not play contentData by itself: code 2 (more than one way to play it)
     * offers the ways, code 3 (no longer airing) says so, any other code is reported as an error.
     */
    public void showResolverError(Context context, int code, ContentData contentData) {
        if (code == 2) {
            playContent(contentData);
        } else if (code == 3) {
            showProgramNotAiringAlert();
        } else {
            new com.symerex.client.connect.core.login.PlaybackErrorHandler(null).showResolverError(context, code, contentData);
        }
    }
}
