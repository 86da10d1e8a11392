package contentrules;

import com.symerex.client.connect.core.datasources.ContentData;

import app.media.url.ContentUtil;

/**
 * What content may play while the app runs restricted (out of home with a restricted profile):
 * only content that is available out of home.
 */
public final class ContentRules {

    private ContentRules() {
    }

    public static boolean isAllowed(ContentData content) {
        return content != null && ContentUtil.isAvailableOutOfHome(content);
    }
}
