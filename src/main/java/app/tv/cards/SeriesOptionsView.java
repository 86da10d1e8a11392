package app.tv.cards;

import cards.CardOptions;

import com.symerex.client.connect.tv.settings.recording.RecordingHandler;

/**
 * How the content cards of a browse grid look and act: the card layout the grid shows (2 poster,
 * 5 logo, 7 card, else landscape), whether the cards are narrow, and what marks their recording
 * state.
 */
public class SeriesOptionsView extends CardOptions {

    /** Shows each card's recording badge; none leaves the card's own recording state. */
    public RecordingHandler recordingHandler;

    /** Whether the cards have the poster width instead of the landscape width. */
    public boolean narrowCard;

    public SeriesOptionsView(int layoutType) {
        super(layoutType);
    }
}
