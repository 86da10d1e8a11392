/*
 * Callback that CatchupFragment hands to the inline info module. A click copies the fragment's
 * referrer info into Logger2 and opens the content through the navigator marked as catch-up, and
 * showing the overlay logs the fragment's current content and a screen view.
 */
package app.catchup;

import android.os.Bundle;

import app.content.GuideOverlay;
import app.util.CoreUtils;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.tv.TvNavigator;
import com.symerex.client.connect.tv.modules.InlineModuleFactory;

public final class ItemClickHandler extends InlineModuleFactory.ActionCallback {
    public final CatchupFragment owner;

    public ItemClickHandler(CatchupFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClicked(ContentData contentData) {
        // Copied before opening so the open carries the latest row and card positions.
        Logger2.getInstance().referrerInfo.fillWith(owner.referrerInfo);
        Bundle args = new Bundle();
        args.putString("recordingtype", "catchup");
        ((TvNavigator) owner.menuItems).openContent(contentData, args);
    }

    @Override
    public void onOverlayShown(GuideOverlay overlay) {
        Logger2.getInstance().contentInfo.updateContentData(owner.currentContent);
        CoreUtils.trackScreenView("Live/Catchup");
    }
}
