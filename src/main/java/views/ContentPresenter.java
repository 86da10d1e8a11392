package views;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A screen part that shows content items and acts when the user picks one (see
 * {@link ContentClickListener}).
 */
public interface ContentPresenter {
    /**
     * The user picked content; autoPlay tells whether it should start playing at once rather
     * than open its details.
     */
    void onContentSelected(ContentData content, boolean autoPlay);
}
