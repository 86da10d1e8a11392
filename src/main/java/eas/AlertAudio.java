package eas;

import java.io.File;

/**
 * What an alert shows and plays: its message and its audio file (null when the alert has none).
 */
public class AlertAudio {
    public final String text;
    public final File file;

    public AlertAudio(String text, File file) {
        this.text = text;
        this.file = file;
    }
}
