package channelinput;

/**
 * The channel number entry of a screen that shows no number field of its own: the typed number
 * is kept in {@link #number} for whoever displays it.
 */
public class ChannelInputView extends ChannelInputHost {

    /** The number typed so far; empty when no number is being typed. */
    public String number = "";

    @Override
    public void onNumberChanged(String number) {
        this.number = number;
    }
}
