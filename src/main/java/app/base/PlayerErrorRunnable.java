package app.base;

/**
 * Posted to a player's handler to act on an error on the main thread: kind 1 shows the error to
 * the user, any other kind only reports it.
 */
public final class PlayerErrorRunnable implements Runnable {
    public final BasePlayer player;
    public final String message;
    public final long errorCode;
    public final int kind;

    public PlayerErrorRunnable(BasePlayer player, String message, long errorCode, int kind) {
        this.player = player;
        this.message = message;
        this.errorCode = errorCode;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            player.showError(message, null, errorCode);
        } else {
            player.reportError(errorCode, message);
        }
    }
}
