/*
 * Handles a typed channel number on the live page. validateChannel turns a channel into an error
 * string id, or -1 when it is accepted. showMessage shows that error and clears the typed digits,
 * and onChannelSelected either tunes the live view or moves the catch-up timeline to the channel.
 * host must be a LiveFragmentPage and playbackHost a TvScreen, since both are cast without checks.
 */
package app.tv.channelinput;

import app.catchup.CatchupFragment;
import catchup.CatchupTimeline;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.datasources.SwitchingCallback;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.epg.LiveFilterStore;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.TvScreen;
import com.symerex.client.connect.tv.live.LiveFragmentPage;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.summitbroadband.tv.platform.R;
import app.core.AppComponent;
import rights.RightsCheck;
import app.mediasession.TaskDispatcher;

/**
 * Implementation of the channel number input mode.
 */
public final class ChannelNumberInput extends ChannelInputBase {

    public final Host host;

    /** Interface for the owner of the channel input. */
    public interface Host {
    }

    public ChannelNumberInput(Host host, MenuNavigator toolbarNavigator, PlaybackHost playbackHost) {
        super(playbackHost, toolbarNavigator);
        this.host = host;
    }

    @Override
    public final int validateChannel(EpgChannel channel) {
        if (channel != null) {
            boolean entitled = RightsCheck.isEntitled(ContentDataMapper.map(channel));
            boolean isLiveAndCatchUpPage = ((TvScreen) playbackHost).navigator.getCurrentTab().equalsIgnoreCase("Live/Catchup");
            // On the Live/Catchup tab, only an entitled channel without catch-up is refused, and
            // an unentitled channel passes with -1; on other tabs a channel is refused only when a
            // live filter is on and the user lacks rights.
            if (isLiveAndCatchUpPage) {
                if (entitled && !channel.channelData.is_catchup_enabled) {
                    return R.string.channel_not_having_catchUp_right;
                }
            } else {
                LiveFilterStore channelFilter = LiveFilterStore.getInstance();
                if (channelFilter.filterActive && !entitled) {
                    return R.string.wrong_channel_number_entered;
                }
            }
            return -1;
        }
        // A null channel always gets the wrong-number message.
        return R.string.wrong_channel_number_entered;
    }

    @Override
    public final void onChannelSelected(EpgChannel channel) {
        toast.cancel();
        LiveFragmentPage page = (LiveFragmentPage) host;
        if (LiveFragmentPage.isShowing(page.catchupView)) {
            CatchupFragment catchupView = page.catchupView;
            CatchupTimeline timeline = catchupView.timeline;
            // Offset of the channel from the focused position, in steps of 30
            int currentSlot = timeline.focus.getMinutes() / 30;
            // Integer division drops partial slots: focus minutes 45 give slot 1, and 120 minutes
            // from minutesBetween give 4, so slotOffset is 3 and the else branch loads the
            // timeline first; a negative offset focuses the channel at once.
            timeline.slotOffset = CatchupTimeline.minutesBetween(channel.startTime, timeline.origin) / 30 - currentSlot;
            if (timeline.slotOffset < 0) {
                catchupView.focusChannel(channel);
            } else {
                TaskDispatcher.from(catchupView.timeline.load())
                        .onSuccess(new TaskDispatcher(6, catchupView, channel))
                        .onError(new SwitchingCallback(10))
                        .start();
            }
        } else {
            page.liveView.tuneTo(channel);
        }
    }

    /**
     * The toast is kept in the field so onChannelSelected can cancel it, and inputText is emptied
     * so the next digit starts a new number.
     */
    @Override public final void showMessage(int messageId) {
        toast = ToastHelper.showToast(((TvScreen) playbackHost).activity, ((AppComponent) AppManager.dependencies).getStrings().getString(messageId));
        inputText = "";
    }

    /**
     * Always reports the submit as handled; the live view is refreshed only if it is showing.
     */
    @Override public final boolean onSubmit() {
        LiveFragmentPage page = (LiveFragmentPage) host;
        if (LiveFragmentPage.isShowing(page.liveView)) {
            page.refreshLiveView(true);
        }
        return true;
    }

    /**
     * Refreshes the catch-up view only when it is showing; otherwise nothing happens.
     */
    @Override public final void onSecondaryAction() {
        LiveFragmentPage page = (LiveFragmentPage) host;
        if (LiveFragmentPage.isShowing(page.catchupView)) {
            page.refreshCatchupView(true);
        }
    }
}
