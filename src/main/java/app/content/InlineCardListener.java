package app.content;

/**
 * Fills the overlay card of a focused guide item with the details loaded for it, and clears the
 * card when it is hidden.
 */
public interface InlineCardListener {
    void onCardBound(GuideOverlay card, ContentDetails contentDetails);

    void onCardRecycled(GuideOverlay card);
}
