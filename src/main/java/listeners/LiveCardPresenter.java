/*
 * Adapts the inline card behaviour to the live guide page. Program cards launch their channel
 * live, the card's Close action hides the page's overlay, and selecting a card records guide
 * analytics for it.
 */
package listeners;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.live.LiveFragmentPage;
import com.symerex.client.connect.tv.menu.MenuNavigator;

import navigation.ContentLauncher;

public final class LiveCardPresenter extends BaseInlinePresenter {
    public final LiveFragmentPage liveModule;

    public LiveCardPresenter(LiveFragmentPage liveModule, MenuNavigator menuNavigator, PlaybackHost playbackHost) {
        super(playbackHost, menuNavigator);
        this.liveModule = liveModule;
    }

    @Override
    public final void onCardClicked(ContentData info) {
        // A program launches as its channel, found by the program's channel id and always played
        // live. If the channel store does not know that id, the click does nothing.
        if (info.isProgram()) {
            EpgChannel channel = AppManager.bootstrapService.getChannelStore().getChannel(info.getChannelId());
            if (channel != null) {
                ContentData channelInfo = ContentDataMapper.fromChannel(channel);
                ContentLauncher.launch(channelInfo, browseModule, host, true);
            }
            return;
        }
        // Content that is not a program keeps the base launch behaviour.
        super.onCardClicked(info);
    }

    /** The card's Close button closes the guide's preview. */
    @Override
    public final void onCardCleared() {
        if (liveModule.liveView != null) {
            liveModule.liveView.hideOverlay();
        }
    }

    @Override
    public final void onCardSelected(ContentData info) {
        // Screen data comes from the live page first. Content and navigation info are then taken
        // from the selected item and tagged as coming from the EPG with no module.
        Logger2.getInstance().screenInfo.fillWith(this.liveModule.screenData);
        ((ChannelItem) browseModule).onContentFocused(info, null);
        Logger2.getInstance().contentInfo.updateContentData(info);
        Logger2.getInstance().navigationInfo.update(info);
        Logger2.getInstance().contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.LIVE_EPG.getValue();
        Logger2.getInstance().contentInfo.ReferrerModuleID = "No Module (EPG)";
    }
}
