package com.symerex.client.connect.tv.live.presenters;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symerex.client.connect.core.presenters.BadgeView;
import com.symerex.client.connect.tv.settings.recording.RecordingSettingsAdapter;
import com.summitbroadband.tv.platform.R;

import widgets.KeyEventInterceptor;
import widgets.KeyInterceptable;
import widgets.SelectionIndicatorView;

/** Focusable program tile with a selection indicator and a badge.
 */
public class ProgramTileView extends LinearLayout implements SelectionIndicatorView, KeyInterceptable {

    public ImageView selectionArrow;
    public ImageView selectionBorder;
    public BadgeView badgeView;
    public KeyEventInterceptor keyEventInterceptor;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public ProgramTileView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called when a view is being constructed
     * from an XML file, supplying attributes that were specified in the XML file. This version specifies 0 for
     * the defStyleAttr.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public ProgramTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Perform initialization of all fields and properties.
     *
     * @param context      The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies default
     *                     values for the view. Can be 0 to not look for defaults.
     */
    public ProgramTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from every constructor. hideSelection, showSelection and onFocusChanged rely on the
     * three views found here.
     */
    public final void initViews() {
        // An id set from XML is kept. Only views without one get R.id.cardview.
        if (getId() == View.NO_ID) {
            setId(R.id.cardview);
        }

        // Inflates into this view as parent, so the layout's children become this tile's children.
        LayoutInflater.from(getContext()).inflate(R.layout.tv_catchup_program_tile, this);

        // Forced left-to-right so the tile does not mirror in right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // Needed so D-pad focus can land on the tile and onFocusChanged runs.
        setFocusable(true);

        // findViewById returns null if the layout lacks one of these ids. The selection and focus
        // methods would then throw NullPointerException.
        selectionArrow = (ImageView) findViewById(R.id.selection_arrow);
        selectionBorder = (ImageView) findViewById(R.id.selection_border);
        badgeView = (BadgeView) findViewById(R.id.badge_drawee_layout);
    }

    @Override
    public final void hideSelection() {
        // Hide the selection icon
        selectionArrow.setVisibility(GONE);
        selectionBorder.setVisibility(GONE);
    }

    @Override
    public final void showSelection() {
        // Show the selection icon
        selectionArrow.setVisibility(VISIBLE);
        selectionBorder.setVisibility(VISIBLE);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // A non-null interceptor must be a RecordingSettingsAdapter.TileKeyHandler, or the cast
        // fails. When it consumes the event, normal dispatch is skipped.
        if (keyEventInterceptor != null
                && ((RecordingSettingsAdapter.TileKeyHandler) keyEventInterceptor).onInterceptKeyEvent(event)) {
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    public BadgeView getBadgeView() {
        return badgeView;
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Keeps the badge's focus state in step with the tile.
        badgeView.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key down and key up always fall through to the default handling.
        if (keyEventInterceptor != null) {
            keyEventInterceptor.getClass();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyEventInterceptor != null) {
            keyEventInterceptor.getClass();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Set the key event interceptor for this class.
     *
     * @param interceptor The interceptor implementation to use.
     */
    @Override
    public void setKeyEventInterceptor(KeyEventInterceptor interceptor) {
        // Passing null turns interception off.
        keyEventInterceptor = interceptor;
    }
}
