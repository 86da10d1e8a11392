package app.dispatch;

import app.content.ContentDetails;
import app.content.InlineCardListener;
import app.content.PreviewController;

import com.symerex.client.connect.core.log.Logger2;

/**
 * Receives the details loaded for a preview; kind picks what is done with them.
 * Kind 2 (first load of a PreviewController): the overlay card is filled and the overlay is shown.
 * Kind 3 (reload after a focus change): the overlay card is filled again and is no longer pending.
 * Details that arrive after the overlay was hidden are dropped.
 */
public final class FragmentDelegate implements rx.functions.Action1<Object> {
    public final Object target;
    public final int kind;

    public FragmentDelegate(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void call(Object value) {
        switch (kind) {
            case 2:
            case 3: {
                PreviewController controller = (PreviewController) target;
                ContentDetails details = (ContentDetails) value;
                if (controller.overlay == null) {
                    return;
                }
                InlineCardListener cards = controller.overlayManager;
                cards.onCardRecycled(controller.overlay);
                cards.onCardBound(controller.overlay, details);
                Logger2.getInstance().contentInfo.updateContentData(details.getCurrentEpisode());
                if (kind == 2) {
                    controller.overlay.setFocusUpView(controller.anchorView);
                    controller.overlayListener.onOverlayShown(controller.overlay);
                } else {
                    controller.overlay.setPendingUpdate(false);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown delegate kind " + kind);
        }
    }
}
