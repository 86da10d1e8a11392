package com.symerex.client.connect.core.parental;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.symerex.client.util.StringUtils;

/**
 * A TextWatcher instance that listens to changes in the {@code CustomPinEditTextView} and applies
 * the changes to the pin digit holder views.
 */
public final class PinTextWatcher implements TextWatcher {
    public final CustomPinEditTextView pinView;

    public PinTextWatcher(CustomPinEditTextView pinView) {
        this.pinView = pinView;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The loop starts at the first newly entered digit, or at length - 1 when nothing was
        // added, which is -1 for empty text; hence the i > 0 guards that map -1 to child 0.
        // Example: 4 digits and length 2 show digit 1 and clear digits 2 and 3.
        final int length = s.length();

        // Update the digit views from the first newly entered digit onward
        for (int i = Math.min(length - 1, pinView.lastLength); i < pinView.getDigits(); i++) {
            // If text length is less than digit index, clear that digit
            if (length <= 0 || length <= i) {
                ((TextView) pinView.getChildAt(i > 0 ? i : 0)).setText("");
            } else {
                final TextView digitView = (TextView) pinView.getChildAt(i);
                // Compared with the previous length, so a deletion never rewrites the digits that
                // remain.
                final boolean add = length > pinView.lastLength;

                if (add) {
                    digitView.setText(String.valueOf(s.charAt(i)));

                    // Delay and re-mask the character
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final String mask = pinView.getMask();

                            if (mask != null && mask.length() > 0 && StringUtils.isNotEmpty(digitView.getText())) {
                                digitView.setText(pinView.getMask());
                            }
                        }
                    }, 400L);
                }
            }

            // Accents are only updated while the hidden EditText has focus.
            if (pinView.editText.hasFocus()) {
                // Apply accent when necessary
                final View digitView = pinView.getChildAt(i > 0 ? i : 0);
                final boolean selected;

                switch (pinView.getAccentType()) {
                    case CustomPinEditTextView.Accent.NONE:
                        selected = false;
                        break;

                    case CustomPinEditTextView.Accent.FOCUSED:
                        selected = true;
                        break;

                    case CustomPinEditTextView.Accent.LATEST:
                        // LATEST marks the next empty digit, or the last digit once the pin is
                        // full. With 4 digits, length 2 marks digit 2 and length 4 marks digit 3.
                        selected = i == length || (i == pinView.getDigits() - 1 && length == pinView.getDigits());
                        break;

                    default:
                        selected = false;
                }

                digitView.setSelected(selected);
            }
        }

        // Fires every time the text reaches full length, including when setText supplies a full
        // pin.
        if (length == pinView.getDigits()) {
            CustomPinEditTextView.OnPinEnteredListener listener = pinView.getOnPinEnteredListener();

            if (listener != null) {
                listener.onPinEntered(s.toString());
            }
        }

        // Store the current length
        pinView.lastLength = length;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
