package app.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The inline preview panel under a guide row, declared in the row's layout: hidden until the
 * preview controller shows it under the focused program. Up and down leave it through the
 * listeners the controller sets.
 */
public class GuideOverlayView extends FrameLayout implements GuideOverlay {
    private View focusUpView;
    private Runnable navigateUpListener;
    private Runnable navigateDownListener;
    private boolean pendingUpdate;

    public GuideOverlayView(Context context) {
        this(context, null);
    }

    public GuideOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (super.dispatchKeyEvent(event)) {
                    return true;
                }
                if (navigateUpListener != null) {
                    navigateUpListener.run();
                    return true;
                }
                return focusUpView != null && focusUpView.requestFocus();
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && navigateDownListener != null) {
                if (!super.dispatchKeyEvent(event)) {
                    navigateDownListener.run();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /** True while an update of the shown content is awaited. */
    public boolean isPendingUpdate() {
        return pendingUpdate;
    }

    @Override
    public boolean canHide() {
        return !hasFocus();
    }

    @Override
    public void hide() {
        cancelAnimations();
        setVisibility(View.GONE);
    }

    @Override
    public void show(View content) {
        if (content != null && content.getParent() != this) {
            removeAllViews();
            addView(content);
        }
        setVisibility(View.VISIBLE);
    }

    /** Empties the overlay and hides it, so that Down on its row moves on to the next row again. */
    @Override
    public void clear() {
        removeAllViews();
        setVisibility(View.GONE);
    }

    @Override
    public void cancelAnimations() {
        animate().cancel();
        clearAnimation();
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setFocusUpView(View view) {
        focusUpView = view;
    }

    @Override
    public void setOnNavigateDownListener(Runnable listener) {
        navigateDownListener = listener;
    }

    @Override
    public void setOnNavigateUpListener(Runnable listener) {
        navigateUpListener = listener;
    }

    @Override
    public void setPendingUpdate(boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }
}
