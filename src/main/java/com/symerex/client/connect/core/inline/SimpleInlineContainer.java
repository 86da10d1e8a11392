package com.symerex.client.connect.core.inline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.content.GuideOverlay;

/**
 * The inline info panel of a row of cards: a frame the row adds under its cards, which the inline
 * module binds a content's details into and shows below the focused card.
 */
public class SimpleInlineContainer implements GuideOverlay {

    private final FrameLayout view;
    /** True while the panel (or a view inside it) holds the focus. */
    public boolean focused;
    private View focusUpView;
    private Runnable navigateUpListener;
    private Runnable navigateDownListener;
    private boolean pendingUpdate;

    public SimpleInlineContainer(Context context) {
        view = new FrameLayout(context);
        view.setFocusable(true);
        view.setVisibility(View.GONE);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnFocusChangeListener((v, hasFocus) -> focused = hasFocus || view.hasFocus());
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != android.view.KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP) {
                if (navigateUpListener != null) {
                    navigateUpListener.run();
                    return true;
                }
                if (focusUpView != null) {
                    return focusUpView.requestFocus();
                }
            } else if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN && navigateDownListener != null) {
                // The listener lets the rows scroll again; the focus then moves on down to them.
                navigateDownListener.run();
                return false;
            } else if ((keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER || keyCode == android.view.KeyEvent.KEYCODE_ENTER)
                    && view.getChildCount() > 0) {
                // OK on the panel itself chooses its card, as a click on the card does.
                return view.getChildAt(0).performClick();
            }
            return false;
        });
    }

    /** Pulls the panel up under the cards by the dimension [dimenRes] (a negative margin). */
    public void setNegativeTopMargin(int dimenRes) {
        int margin = view.getResources().getDimensionPixelSize(dimenRes);
        // The params the row's layout gave the panel are kept (a frame measures only its own kind).
        ViewGroup.MarginLayoutParams params = view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) view.getLayoutParams() : new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        params.topMargin = margin;
        view.setLayoutParams(params);
    }

    public boolean requestFocus() {
        return view.requestFocus();
    }

    /** True while an update of the shown content is awaited. */
    public boolean isPendingUpdate() {
        return pendingUpdate;
    }

    @Override
    public boolean canHide() {
        return !focused;
    }

    @Override
    public void hide() {
        cancelAnimations();
        view.setVisibility(View.GONE);
        focused = false;
    }

    @Override
    /** Shows the panel with {@code content} (the view bound for the focused card's content) in it. */
    public void show(View content) {
        if (content != null && content.getParent() != view) {
            view.removeAllViews();
            view.addView(content);
        }
        view.setVisibility(View.VISIBLE);
    }

    /** Empties the panel and hides it: the card it showed is closed. */
    @Override
    public void clear() {
        view.removeAllViews();
        hide();
    }

    @Override
    public void cancelAnimations() {
        view.animate().cancel();
        view.clearAnimation();
    }

    @Override
    public ViewGroup getView() {
        return view;
    }

    @Override
    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setFocusUpView(View focusUpView) {
        this.focusUpView = focusUpView;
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
