package app.dialogs;

import alert.ErrorAlert;

/**
 * The error alert ({@link ErrorAlert}) under the name the series screens import it by.
 */
public final class ErrorDialog {
    private ErrorDialog() {
    }

    /** Told whether the user retries or cancels after an error alert. */
    public interface Listener extends ErrorAlert.Listener {
    }
}
