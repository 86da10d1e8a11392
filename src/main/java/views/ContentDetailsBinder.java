package views;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.tv.cards.ContentDetailsHolder;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.metadata.MetadataFormatter;

/**
 * Fills the views of a content info screen ({@link ContentDetailsHolder}) from a content item.
 */
public final class ContentDetailsBinder {
    private ContentDetailsBinder() {
    }

    /**
     * Shows the title, a category line (genre, release year and rating, the ones present), the
     * episode line for anything but a movie, and the description. A text that is empty hides its
     * view. The content item carries no director or cast, so those rows are hidden.
     */
    public static void bind(ContentDetailsHolder holder, ContentData content) {
        setText(holder.titleText, content.getTitle());
        setText(holder.categoryInfoText, join(", ",
                MetadataFormatter.format(content, "{genre}"), content.releaseYear, content.rating));
        String episodeLine = null;
        if (content.contentType != ContentData.ContentType.MOVIE) {
            episodeLine = MetadataFormatter.format(content, "{season_and_episode} {episode_title}").trim();
        }
        setText(holder.episodeTitleText, episodeLine);
        setText(holder.descriptionText, content.description);
        hide(holder.directorHeader);
        hide(holder.directorText);
        hide(holder.castContainer);
    }

    private static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    private static void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
