package app.playback.checks;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Answers whether the signed-in account is entitled to (has bought or subscribes to) a content
 * item. With no purchase data the answer is no.
 */
public interface EntitlementProvider {
    boolean isEntitled(ContentData content);
}
