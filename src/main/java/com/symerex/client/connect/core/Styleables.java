package com.symerex.client.connect.core;

import com.summitbroadband.tv.platform.R;

/**
 * Attribute sets of the app's custom views, as passed to obtainStyledAttributes.
 */
public final class Styleables {

    private Styleables() {}

    /** The attributes of CustomPinEditTextView; the view reads them by their index here. */
    public static final int[] PIN_VIEW = R.styleable.PinView;
}
