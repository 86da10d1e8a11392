/*
 * Callback told when a guide overlay is shown or hidden.
 */
package app.content;

public interface OverlayListener {
    void onOverlayHidden(GuideOverlay guideOverlay);

    void onOverlayShown(GuideOverlay guideOverlay);
}
