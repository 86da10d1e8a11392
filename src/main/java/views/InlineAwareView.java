package views;

/**
 * A card view that changes while the inline info panel of its content shows under it (for example
 * to keep its focus look); the inline module tells it when the panel shows and hides.
 */
public interface InlineAwareView {
    /** The inline panel of the card's content is now shown. */
    void onInlineShown();

    /** The inline panel of the card's content was hidden. */
    void onInlineHidden();
}
