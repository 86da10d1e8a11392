package overlay;

/**
 * A menu page shown over the player (a full-screen overlay); while one shows, playback is not
 * resumed underneath it.
 */
public interface OverlayPage {
}
