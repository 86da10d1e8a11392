package app.playback.checks;

/**
 * Answers whether the device's playback policy (secure output, supported device) allows
 * playback now.
 */
public interface PolicyProvider {
    boolean isPlaybackAllowed();
}
