package eas;

import java.io.File;

/**
 * An alert ready to be shown: its message and its downloaded audio (null when it has none). The
 * same thing as {@link AlertAudio}, under the name the alert pipeline builds it by.
 */
public final class AlertPayload extends AlertAudio {
    public AlertPayload(String text, File file) {
        super(text, file);
    }
}
