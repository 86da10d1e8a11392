package app.tv.channelinput;

import android.content.Context;
import android.widget.Toast;

import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.playback.PlaybackNavigator;

import java.util.List;

import app.core.AppComponent;

/**
 * Channel number entry on a TV screen: the digits the user types are collected in
 * {@link #inputText}; on submit the channel with that number is looked up in the guide, checked
 * with {@link #validateChannel} and then tuned to ({@link #onChannelSelected}), or the message the
 * check returns is shown ({@link #showMessage}). Screens change those steps by overriding them.
 */
public class ChannelInputBase {

    /** Most digits a channel number has; a further digit starts a new number. */
    public static final int MAX_DIGITS = 4;

    /** Returned by {@link #validateChannel} when the channel may be tuned to. */
    public static final int VALID = -1;

    public final PlaybackHost playbackHost;
    public final MenuNavigator navigator;

    /** The digits typed so far. */
    public String inputText = "";

    /** The last message shown, so that it can be taken away; before any, an empty one. */
    public Toast toast = new Toast(AppManager.getContext());

    /** Whether a number is being typed. */
    public boolean active;

    public ChannelInputBase(PlaybackHost playbackHost, MenuNavigator navigator) {
        this.playbackHost = playbackHost;
        this.navigator = navigator;
    }

    /** The user started channel entry: a new, empty number is begun. */
    public void onInputTriggered() {
        active = true;
        inputText = "";
    }

    /** A digit was typed; returns the number typed so far. */
    public String onDigit(int digit) {
        if (!active) {
            onInputTriggered();
        }
        if (inputText.length() >= MAX_DIGITS) {
            inputText = "";
        }
        inputText = inputText + digit;
        return inputText;
    }

    /**
     * The user confirmed the number: the channel is looked up, checked and tuned to (or the check's
     * message shown); then the screen's {@link #onSubmit} runs. Returns whether the key was handled.
     */
    public boolean submit() {
        String number = inputText;
        active = false;
        inputText = "";
        if (!number.isEmpty()) {
            EpgChannel channel = findChannel(Long.parseLong(number));
            int messageId = validateChannel(channel);
            if (messageId == VALID) {
                onChannelSelected(channel);
            } else {
                showMessage(messageId);
            }
        }
        return onSubmit() || !number.isEmpty();
    }

    /**
     * Confirms a number entered as a whole (CallbackDispatcher kind 11 strips its leading zeros
     * first): it becomes the typed number and is submitted as by {@link #submit()}.
     */
    public boolean submit(String number) {
        inputText = number != null ? number : "";
        return submit();
    }

    /** The user left channel entry without confirming: the typed digits are dropped. */
    public void cancel() {
        active = false;
        inputText = "";
        onSecondaryAction();
    }

    /** The channel of the guide with this number, or null when there is none. */
    public EpgChannel findChannel(long channelNumber) {
        List<EpgChannel> channels = AppManager.bootstrap.getEpgManager().getChannelList();
        for (EpgChannel channel : channels) {
            if (channel != null && channel.channelNumber == channelNumber) {
                return channel;
            }
        }
        return null;
    }

    /** {@link #VALID} to tune to the channel, otherwise the string id of the message to show. */
    public int validateChannel(EpgChannel channel) {
        return channel != null ? VALID : R.string.wrong_channel_number_entered;
    }

    /** Tunes the player to the channel. */
    public void onChannelSelected(EpgChannel channel) {
        new PlaybackNavigator(playbackHost, navigator).switchChannelObservable(channel).subscribe();
    }

    /** Shows the message (a string id) and clears the typed digits. */
    public void showMessage(int messageId) {
        if (toast != null) {
            toast.cancel();
        }
        Context context = AppManager.getContext();
        toast = ToastHelper.showToast(context, ((AppComponent) AppManager.dependencies).getStrings().getString(messageId));
        inputText = "";
    }

    /** Called after a number was confirmed; true when the screen handled the key itself. */
    public boolean onSubmit() {
        return false;
    }

    /** Called when channel entry was left; screens that changed their view for it restore it. */
    public void onSecondaryAction() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
