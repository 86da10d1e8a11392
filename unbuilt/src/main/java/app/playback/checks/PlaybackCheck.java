package app.playback.checks;

import ef.j_2;

/**
 * A gate checked before playback. Each check returns a fixed priority (1, 3, 9, 13 or 15) and says
 * whether it is required.
 */
public interface PlaybackCheck {

    int getPriority();

    j_2<Boolean> check();

    j_2<Boolean> checkStrict();

    boolean isRequired();
}
