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

    void show(View positionView);

    void cancelAnimations();

    ViewGroup getView();

    boolean isVisible();

    void setFocusUpView(View view);

    void setOnNavigateDownListener(Runnable listener);

    void setOnNavigateUpListener(Runnable listener);

    /**
     * PreviewController sets this to true when the focused program changes, before a reload is
     * posted.
     */
    void setPendingUpdate(boolean pendingUpdate);
}
