/*
 * Shows a PIN as a row of digit cells backed by an invisible EditText that takes the actual input.
 * The constructor reads all styling once from the styled attributes, then adds the cells as
 * children 0 to digits - 1 and the EditText as the final child; onLayout and PinTextWatcher both
 * rely on that child order. PinTextWatcher copies each change from the EditText into the cells,
 * masks them, sets their selected state and calls the pin listener once the text reaches full
 * length. Sizes come from the attributes, not from the parent's measure specs.
 */
package com.symerex.client.connect.core.parental;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatTextView;

import com.symerex.client.connect.core.Styleables;
import com.summitbroadband.tv.platform.R;

import parentalcontrol.PinFocusChangeListener;

/**
 * A simple view that shows an array of pin digits and a hidden edit text to help input the pin.
 *
 */
public class CustomPinEditTextView extends ViewGroup {
    public static final int DEFAULT_STYLE = 0;

    /**
     * Number of digit cells and also the EditText's maximum length; defaults to 4.
     */
    public final int digits;
    public final int inputType;
    public final boolean focusable;
    public final boolean focusableInTouchMode;
    public final int accentType;
    public final int digitWidth;
    public final int digitHeight;
    public final int digitSpacing;
    public final int digitTextSize;
    public final int accentWidth;
    public final int digitElevation;
    public final int digitBackground;
    public final int digitTextColor;
    public final int accentColor;
    /**
     * Text that replaces each entered digit after a short delay; the styled attribute overrides it
     * only when present.
     */
    public String mask = "*";
    public final boolean accentAlwaysVisible;

    /**
     * Called by PinTextWatcher with the whole text once its length equals digits; may stay null.
     */
    public OnPinEnteredListener pinEnteredListener;
    public View.OnFocusChangeListener focusChangeListener;

    // Used to store the length of characters for comparison in the TextWatcher
    public int lastLength;

    // The hidden EditText that receives the pin input
    public EditText editText;

    public CustomPinEditTextView(Context context) {
        this(context, null);
    }

    public CustomPinEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPinEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, Styleables.PIN_VIEW);

        digits = ta.getInt(13, 4);
        inputType = ta.getInt(15, InputType.TYPE_CLASS_NUMBER);
        focusable = ta.getBoolean(10, false);
        focusableInTouchMode = ta.getBoolean(11, false);
        accentType = ta.getInt(1, 0x00);

        Resources r = getResources();
        DisplayMetrics dm = r.getDisplayMetrics();

        // Dimension defaults are converted from dp or sp to pixels with the display metrics; for
        // example 50dp at a density of 2 gives 100px.
        digitWidth = ta.getDimensionPixelSize(9, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, dm));
        digitHeight = ta.getDimensionPixelSize(5, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, dm));
        digitSpacing = ta.getDimensionPixelSize(6, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, dm));
        digitTextSize = ta.getDimensionPixelSize(8, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, dm));
        accentWidth = ta.getDimensionPixelSize(2, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, dm));
        digitElevation = ta.getDimensionPixelSize(4, 0);

        Resources.Theme theme = getContext().getTheme();
        TypedValue tv;

        tv = new TypedValue();
        theme.resolveAttribute(android.R.attr.windowBackground, tv, true);
        // Without the attribute, the cell background falls back to the theme's windowBackground
        // resource id.
        digitBackground = ta.getResourceId(3, tv.resourceId);

        tv = new TypedValue();
        theme.resolveAttribute(android.R.attr.textColorPrimary, tv, true);
        // When the theme attribute points to a resource, that resource's color is looked up;
        // otherwise the resolved data is itself the color.
        digitTextColor = ta.getColor(7,
                tv.resourceId > 0 ? getResources().getColor(tv.resourceId) : tv.data);

        tv = new TypedValue();
        theme.resolveAttribute(android.R.attr.colorAccent, tv, true);
        accentColor = ta.getColor(14,
                tv.resourceId > 0 ? getResources().getColor(tv.resourceId) : tv.data);

        String maskText = ta.getString(12);
        if (maskText != null) {
            mask = maskText;
        }
        accentAlwaysVisible = ta.getBoolean(0, true);

        // Every attribute must be read before this point, because the array is given back for
        // reuse.
        ta.recycle();

        // Initialize all digits layout
        for (int i = 0; i < digits; i++) {
            // DigitView is an inner class that reads accentColor when it is built, so the cells
            // must be created after the colors above are set.
            DigitView digit = new DigitView(getContext());
            digit.setWidth(digitWidth);
            digit.setHeight(digitHeight);
            digit.setBackgroundResource(digitBackground);
            digit.setTextColor(digitTextColor);
            digit.setTextSize(TypedValue.COMPLEX_UNIT_PX, digitTextSize);
            digit.setGravity(Gravity.CENTER);
            digit.setElevation(digitElevation);
            addView(digit);
        }

        // Initialize edit text
        editText = new EditText(getContext());
        editText.setId(R.id.pin_edit_text);
        editText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        editText.setTextColor(getResources().getColor(android.R.color.transparent));
        editText.setCursorVisible(false);
        // Capping the length at digits means the watcher never sees more characters than there are
        // cells.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits)});
        editText.setInputType(inputType);
        editText.setFocusable(focusable);
        editText.setFocusableInTouchMode(focusableInTouchMode);
        editText.setOnFocusChangeListener(new PinFocusChangeListener(this));
        editText.addTextChangedListener(new PinTextWatcher(this));
        editText.requestFocus();

        // Added last, so it sits at index digits, just after the cells.
        addView(editText);
    }

    public int getAccentColor() {
        return accentColor;
    }

    /**
     * @return One of the {@link Accent} types
     */
    public int getAccentType() {
        return accentType;
    }

    public int getAccentWidth() {
        return accentWidth;
    }

    public int getDigitBackground() {
        return digitBackground;
    }

    public int getDigitElevation() {
        return digitElevation;
    }

    public int getDigitHeight() {
        return digitHeight;
    }

    public int getDigitSpacing() {
        return digitSpacing;
    }

    public int getDigitTextColor() {
        return digitTextColor;
    }

    public int getDigitTextSize() {
        return digitTextSize;
    }

    public int getDigitWidth() {
        return digitWidth;
    }

    public int getDigits() {
        return digits;
    }

    public int getInputType() {
        return inputType;
    }

    public String getMask() {
        return mask;
    }

    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return focusChangeListener;
    }

    public OnPinEnteredListener getOnPinEnteredListener() {
        return pinEnteredListener;
    }

    /**
     * Returns the EditText's live Editable, so edits made through it also run PinTextWatcher.
     */
    public Editable getText() {
        return editText.getText();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {

        for (int i = 0; i < digits; i++) {
            View child = getChildAt(i);

            // Calculate the x position of the child including previous children's width and spacings
            int x = i * digitWidth
                    + ((i > 0) ? i * digitSpacing : 0);
            // x is i * (digitWidth + digitSpacing); for example a width of 100, spacing of 40 and
            // i = 2 give 280, before padding and elevation are added.
            int xMin = x + getPaddingLeft() + digitElevation; // extra space to show elevation
            int xMax = x + getPaddingLeft() + digitElevation + digitWidth;

            int yMin = digitElevation / 2 + getPaddingTop(); // extra space to show elevation
            int yMax = digitElevation / 2 + getPaddingTop() + digitHeight;

            child.layout(xMin, yMin, xMax, yMax);
        }

        // The EditText gets a one-pixel-wide strip at the left edge at full height, so it can hold
        // focus and take input while using almost no space.
        getChildAt(digits).layout(0, 0, 1, getMeasuredHeight()); // for focusing
    }

    @Override
    public final boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calculate and measure own width and height including padding and elevation
        int w = (digitWidth * digits + digitSpacing * (digits - 1)) // child views width
                + (getPaddingLeft() + getPaddingRight()) // padding
                + (digitElevation * 2); // extra space to show elevation

        int h = digitHeight + getPaddingTop() + getPaddingBottom() // child view height + padding
                + (digitElevation * 2); // extra space to show elevation

        // The parent's measure specs are ignored; for example 4 digits of 100px with 40px spacing
        // and no padding or elevation measure 520 wide.
        setMeasuredDimension(w, h);

        // Measure all children
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                digitWidth * digits + digitSpacing * (digits - 1), MeasureSpec.EXACTLY);
        // Every child, cells and EditText alike, is measured at the full row width and this view's
        // height; onLayout then gives each one its real bounds.
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    public final void requestFocusDelayed() {
        // Posts to this view's message queue, so focus is requested 200 ms later instead of at
        // once.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestFocus();
            }
        }, 200L);
    }

    /**
     * The listener is only stored for getOnFocusChangeListener and is not registered with the
     * View.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        pinEnteredListener = listener;
    }

    /**
     * Sets the whole pin text at once.
     *
     * @param pinText The text to set as pin; text longer than the number of digits
     *                is truncated.
     */
    public void setText(CharSequence pinText) {
        // Longer text is cut to digits characters, so "123456" with 4 digits becomes "1234";
        // setting the text runs PinTextWatcher.
        editText.setText(pinText.length() > digits ? pinText.subSequence(0, digits) : pinText);
    }

    public final class DigitView extends AppCompatTextView {
        public final Paint digitPaint;

        public DigitView(Context context) {
            super(context, null, 0);

            this.digitPaint = new Paint();
            digitPaint.setStyle(Paint.Style.FILL);
            digitPaint.setColor(accentColor);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The bottom accent bar is drawn when the cell is selected, and on every cell when
            // accentAlwaysVisible is false.
            if (!isSelected() && accentAlwaysVisible) {
                return;
            }

            // A bar accentWidth pixels tall spans the cell's full width along its bottom edge.
            canvas.drawRect(0, getHeight() - accentWidth,
                    getWidth(), getHeight(), digitPaint);
        }
    }

    /**
     * Chooses which cells PinTextWatcher marks as selected: none, every cell it updates, or only
     * the cell at the next free position (the last cell once the PIN is full).
     */
    @IntDef({Accent.NONE, Accent.FOCUSED, Accent.LATEST})
    public @interface Accent {
        int NONE = 0x00;
        int FOCUSED = 0x01;
        int LATEST = 0x02;
    }

    public interface OnPinEnteredListener {
        void onPinEntered(String pin);
    }
}
