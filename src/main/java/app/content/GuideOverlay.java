package app.content;

import android.view.View;
import android.view.ViewGroup;

/**
 * Overlay that PreviewController shows, hides and moves focus through while a guide card is
 * focused.
 */
public interface GuideOverlay {
    boolean canHide();

    void hide();

    /** Shows the card's view {@code content} in the overlay. */
    void show(View content);

    void cancelAnimations();

    ViewGroup getView();

    boolean isVisible();

    /** Whether the focus can move into the overlay: it is shown and has something to focus. */
    default boolean canTakeFocus() {
        ViewGroup view = getView();
        return isVisible() && view != null && view.getChildCount() > 0;
    }

    void setFocusUpView(View view);

    void setOnNavigateDownListener(Runnable listener);

    void setOnNavigateUpListener(Runnable listener);

    /**
     * PreviewController sets this to true when the focused program changes, before a reload is
     * posted.
     */
    void setPendingUpdate(boolean pendingUpdate);

    /** Lays the overlay out and redraws it, after new content was bound into it. */
    default void refresh() {
        ViewGroup view = getView();
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }
    }

    /** Removes what the overlay shows, so a recycled card starts empty. */
    default void clear() {
        ViewGroup view = getView();
        if (view != null) {
            view.removeAllViews();
        }
    }
}
