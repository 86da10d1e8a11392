package eas;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioAttributes;
import android.net.Uri;

import java.io.File;

/**
 * Plays an alert's audio file, once, on a background thread of its own.
 */
public final class EpgLoader {
    public final AsyncPlayer asyncPlayer = new AsyncPlayer("EasAlertAudio");

    /** Starts playing file from the beginning; a file already playing is stopped first. */
    public void play(Context context, File file) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        asyncPlayer.play(context, Uri.fromFile(file), false, attributes);
    }

    public void stop() {
        asyncPlayer.stop();
    }
}
