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
}
