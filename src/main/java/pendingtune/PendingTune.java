package pendingtune;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A tune asked for before the player could take it (for example from a launcher channel or a
 * voice request while the app was starting): the content to play.
 */
public final class PendingTune {

    public final ContentData content;

    public PendingTune(ContentData content) {
        this.content = content;
    }
}
