/*
 * Rx error callback for the DAI fallback restart in LivePlayer.onError: it ignores the error it
 * receives and shows the stored reason, and onError passes its error code in as position.
 */
package app.player;

public final class DaiFailureAction implements rx.functions.Action1 {
  public final LivePlayer player;
  public final String reason;
  public final long position;

  public DaiFailureAction(LivePlayer player, String reason, long position) {
    this.player = player;
    this.reason = reason;
    this.position = position;
  }

  @Override
  public final void call(Object p) {
    player.showError(this.reason, null, this.position);
  }
}
