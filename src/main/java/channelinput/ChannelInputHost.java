package channelinput;

import android.view.KeyEvent;

import app.tv.channelinput.ChannelInputBase;

/**
 * The channel number entry of a screen: it hands the number keys the screen receives to its
 * {@link #inputHandler}, which collects the digits and tunes on confirm.
 */
public class ChannelInputHost {

    /** Collects the digits and tunes to the channel; no entry happens while it is null. */
    public ChannelInputBase inputHandler;

    /**
     * A key reached the screen: a digit starts or continues the number, and the confirm key tunes
     * to a number being typed. Returns whether the key was used.
     */
    public boolean onKeyEvent(KeyEvent event) {
        ChannelInputBase handler = inputHandler;
        if (handler == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            onNumberChanged(handler.onDigit(keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (handler.active && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            handler.submit();
            onNumberChanged("");
            return true;
        }
        return false;
    }

    /** The number typed so far changed (empty once it was submitted). */
    public void onNumberChanged(String number) {
    }
}
