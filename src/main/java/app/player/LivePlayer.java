/*
 * Plays a live channel and feeds its analytics. Each program watched becomes a play-start and
 * program-ended log pair, and live watching is added to recents. The constructor builds one cached
 * Single of the program airing on the channel, fetched on the io scheduler and delivered on the
 * main thread. The lifecycle callbacks subscribe to it with LiveEventAction, LiveErrorAction and
 * LiveProgressAction, choosing each action's kind. Consumed time for a program is wall-clock time
 * since logPlayStart minus stall time and paused time. onError chooses between a DAI fallback
 * restart and a reported error.
 */
package app.player;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ClientConfig;
import com.symerex.client.connect.core.datasources.CallbackDispatcher;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.epg.EpgCallbackAdapter;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.epg.EpgChannelManager;
import com.symerex.client.connect.core.epg.ProgramRecord;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.media.BlackoutShownEvent;
import com.symerex.client.connect.core.log.event.media.PlaybackStartedEvent;
import com.symerex.client.connect.core.log.event.media.ProgramEndedEvent;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.streammanager.StreamSessionManager;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;
import com.summitbroadband.tv.platform.R;

import java.util.List;

import rx.internal.operators.CachedObservable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.base.BasePlayer;
import app.base.PlayerErrorRunnable;
import media.MediaItem;
import mediasession.PlaybackSession;
import sessioninfo.SessionInfo;
import app.settings.Analytics;
import channelmeta.ChannelMetadata;
import subtitles.SubtitleTrack;
import playback.LiveMediaSource;

public final class LivePlayer extends BasePlayer {
  public static final int INITIAL_STATE;
  /**
   * The request's alternate media id, or empty when there is no request. A non-empty value makes
   * logPlayStart log a blackout-off event.
   */
  public final String channelId;
  public final PlaybackSession controller;
  public final EpgChannel epgEntry;
  /**
   * The cached observable lets the subscriptions in onStart, onSessionStart, onPlaybackReady,
   * onResumeSession and onPlaybackCompleted share one EPG result instead of querying again.
   */
  public final Single<ProgramRecord> programObservable;
  /**
   * Reset to 0 after each program-ended log; set to -1 when the computed value comes out negative.
   */
  public long consumedDuration = 0L;
  /**
   * Set by the onReady listener and by LiveErrorAction kind 0; null until one of them runs.
   */
  public ProgramData currentProgram;
  /**
   * -1 means no play start has been logged since the last program end, and logProgramEnded then
   * skips the duration computation.
   */
  public long sessionStartTime = -1L;
  /**
   * Wall-clock time of onPlaybackStart; 0 until then, which isRecentsDurationReached treats as not
   * started.
   */
  public long startTimeMillis;
  public long totalPausedTime = 0L;
  /**
   * -1 when no foreground pause is open.
   */
  public long pauseStartTime = -1L;
  /**
   * Raised by every onResume; finishPlaybackWithProgram logs a program end only while it is set,
   * then lowers it.
   */
  public boolean programChangePending = false;
  public final PlaybackSession.PlaybackListener playerListener =
      new PlaybackSession.PlaybackListener() {
        @Override
        public final void onContentChanged(EpgChannel channel, MediaSessionType type, boolean allowTimeShift) {
        }

        @Override
        public final void onDataReceived(byte[] data) {
        }

        @Override
        public final void onMetadataChanged(ChannelMetadata metadata, SessionInfo session) {
        }

        @Override
        public final void onPlaybackCompleted() {
        }

        @Override
        public final void onPlaybackPaused() {
        }

        @Override
        public final void onPlaybackStarted() {
        }

        @Override
        public final void onPositionChanged(long amount) {
        }

        @Override
        public final void onProgramEnded() {
        }

        @Override
        public final void onProgressUpdated(long seconds, long duration) {
        }

        @Override
        public final void onReady() {
          // Closes the previous program's log entry before opening the new one. The order matters:
          // logProgramEnded resets sessionStartTime, which logPlayStart then sets again.
          ProgramData present = LivePlayer.this.controller.currentSession.getProgramData();
          LivePlayer.this.logProgramEnded(LivePlayer.this.currentProgram);
          LivePlayer.this.logPlayStart(present);
          LivePlayer.this.currentProgram = present;
        }

        @Override
        public final void onSessionUpdated(SessionInfo session) {
        }

        @Override
        public final void onStopped() {
        }

        @Override
        public final void onTracksChanged(List<SubtitleTrack> tracks, SubtitleTrack info) {
        }
      };

  static {
    INITIAL_STATE = 0;
  }

  public LivePlayer(PlaybackSession controller, Context appContext,
                    Activity parentActivity, MediaItem mediaItem,
                    StreamSessionManager streamSessionManager, String eventPrefix) {
    super(controller, appContext, parentActivity, mediaItem, streamSessionManager, eventPrefix);
    this.epgEntry = controller.currentSession.liveContent.channel;
    PlaybackSession.PlaybackRequest currentRequest = controller.currentRequest;
    this.channelId = currentRequest != null ? currentRequest.getAlternateMediaId() : "";
    EpgChannelManager epgManager = AppManager.services.getEpgManager();
    final String id = this.epgEntry.channelId;
    // The query time is taken once, in the constructor, so every subscriber sees the program that
    // was airing when the player was built.
    Single<ProgramRecord> liveProgramObservable =
        CachedObservable.from(epgManager
                    .getProgramsAtTime(TimeUtil.getCurrentTime(), id, false)
                    .flatMap(new ContentMapper(8))
                    .doOnError(new EpgCallbackAdapter(6))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).toObservable(), 1)
            .toSingle();
    this.programObservable = liveProgramObservable;
    this.controller = controller;
    // Removed again in release, so onReady stops logging once the player is released.
    controller.addListener(this.playerListener);
  }

  /**
   * Closes the current log entry without a program and runs BasePlayer.onStart through startBase,
   * not LivePlayer.onStart, which would only subscribe again.
   */
  public static void finishPlayback(LivePlayer player) {
    player.logProgramEnded(null);
    player.startRequested = true;
    player.startBase();
  }

  public static void finishPlaybackWithProgram(LivePlayer player, ProgramRecord programRecord) {
    // Only the first call after an onResume logs a program end.
    if (player.programChangePending) {
      player.logProgramEnded(programRecord.getProgram());
      player.programChangePending = false;
    }
    player.startRequested = true;
    player.startBase();
  }

  @Override
  public final void onStart() {
    // Starts no playback itself: the success path goes to LiveEventAction kind 2 and the error
    // path to LiveErrorAction kind 1. The base start is reachable only through the static finish
    // helpers.
    programObservable
        .subscribe(
            new LiveEventAction(this, 2), new LiveErrorAction(this, 1));
  }

  @Override
  public final void onPlaybackCompleted() {
    super.onPlaybackCompleted();
    // Adds a live recent with the program's full duration once the minimum watch time is reached;
    // onErrorComplete swallows a failed program lookup.
    programObservable
        .doOnSuccess(new LiveProgressAction(this, 1))
        .toCompletable()
        .onErrorComplete()
        .subscribe();
  }

  @Override
  public final void onError(long what, String extra) {
    boolean recoverable;
    boolean shouldFallback;
    // These two codes only log a warning and return, with no session reset and no error shown.
    recoverable =
        what == 2147549186L
        || what == 2147549185L;
    if (recoverable) {
      Logger2.getInstance().warn("g",
          "warning: recoverable exception happened: {}, {}", extra, Long.toHexString(what));
      return;
    }
    LiveMediaSource lmSource = (LiveMediaSource) this.mediaSource;
    // Fallback needs all of the following: a code other than the one excluded here, an available
    // program, DAI not disabled, and a non-empty alternate URL.
    boolean enableFallback = what != 2147614727L && lmSource.program.isAvailable() && !lmSource.daiDisabled && StringUtils.isNotEmpty(lmSource.alternateUrl);
    // When analytics settings are enabled, the DAI fallback preference decides the fallback.
    boolean enableDaiFallback = true;
    // When analytics settings are off, enableDaiFallback stays true and enableFallback alone
    // decides.
    if (enableFallback && Analytics.settings.isEnabled()) {
      enableDaiFallback = Analytics.readFlag(R.string.pref_enable_dai_fallback);
    }
    shouldFallback = enableFallback && enableDaiFallback;
    // The reset happens on both the fallback path and the error path.
    BasePlayer.resetSessionState();
    if (shouldFallback) {
      StreamSessionManager ds = this.streamSessionManager;
      // Without a stream session manager the Completable completes at once, so DaiRestartAction
      // runs straight away.
      rx.Completable restart = ds != null
              ? rx.Completable.fromAction(new com.symerex.client.connect.core.location.LocationActionRunnable(ds, 2))
              : rx.Completable.complete();
      restart
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new DaiRestartAction(this, extra, what), new DaiFailureAction(this, extra, what));
    } else {
      // No fallback: the error goes to the session state and a PlayerErrorRunnable in mode 1 is
      // posted to the handler.
      this.controller.sessionState.onError(new com.symerex.client.mediaengine.MediaException(extra, what));
      this.handler.post(new PlayerErrorRunnable(this, extra, what, 1));
    }
  }

  @Override
  public final void onPause() {
    // Only a pause taken while the app is in the foreground opens a pause span; a background pause
    // is not subtracted from consumed time.
    if (AppManager.lifecycle.state == AppLifecycle.State.FOREGROUND) {
      pauseStartTime = TimeUtil.getTimestamp();
    }
    super.onPause();
  }

  @Override
  public final void onResume() {
    if (pauseStartTime > 0) {
      long currentTime = TimeUtil.getTimestamp();
      // Example: paused at 10,000 and resumed at 13,000 adds 3,000 to totalPausedTime.
      totalPausedTime += currentTime - pauseStartTime;
      pauseStartTime = -1L;
    }
    super.onResume();
    programChangePending = true;
  }

  @Override
  public final void onPlaybackStart() {
    super.onPlaybackStart();
    // Wall-clock time, used only for the recents threshold and separate from the TimeUtil
    // timestamps used in logging.
    startTimeMillis = System.currentTimeMillis();
    if (!this.released) {
      this.mediaTracker.trackPlayback(MediaConstants.MEDIA_TYPE.LIVE, 0L, -1L);
    }
  }

  @Override
  public final void onPlaybackReady() {
    super.onPlaybackReady();
    if (!this.released) {
      // Success goes to LiveProgressAction kind 0 (channel plus program); error goes to
      // LiveEventAction kind 1 (channel only).
      programObservable
          .subscribe(new LiveProgressAction(this, 0), new LiveEventAction(this, 1));
    }
  }

  @Override
  public final void onResumeSession() {
    if (this.mediaPlayer != null && this.loginManager.getLoginStatus() == LoginStatus.LoggedIn) {
      // The recent is added on success; onErrorComplete drops a failed program lookup.
      programObservable
          .doOnSuccess(new LiveEventAction(this, 0))
          .toCompletable()
          .onErrorComplete()
          .subscribe();
    }
    super.onResumeSession();
  }

  public final void logProgramEnded(ProgramData program) {
    if (this.sessionStartTime > 0) {
      long currentTimeMillis = TimeUtil.getTimestamp();
      // Example: session start 100,000, now 400,000, 20,000 of stalls and 30,000 paused gives
      // 250,000.
      this.consumedDuration = (currentTimeMillis - this.sessionStartTime) - (this.stallTracker.getTotalStallTime() + totalPausedTime);
    }
    // When no play start was logged, consumedDuration keeps its previous value, which is 0 after a
    // reset.
    if (this.consumedDuration < 0) {
      this.consumedDuration = -1L;
      Logger2.getInstance().debug("g", "Program duration is negative {}", this.consumedDuration);
    }
    Logger2.getInstance().playbackInfo.update(this.stallTracker);
    Logger2.getInstance().playbackInfo.updatePlayEndedTimestamp();
    Logger2.getInstance().playbackInfo.updateMediaLastTimestamp();
    Logger2.getInstance().playbackInfo.setFormatedMediaConsumedDurationFromMilli(this.consumedDuration);
    Logger2.getInstance().contentInfo.update(this.epgEntry, program);
    Logger2.getInstance().stallInfo.update(stallTracker.getTotalStallTime(), stallTracker.stalls.size());
    final LogEvent event = new ProgramEndedEvent();
    Logger2.getInstance().logEvent(event);
    Logger2.getInstance().debug("g", "log program ended {}", event.getPayload().toString());
    // Every counter is cleared so the next program's measurement starts from zero.
    this.stallTracker.stalls.clear();
    this.sessionStartTime = -1L;
    this.pauseStartTime = -1L;
    this.consumedDuration = 0L;
    this.totalPausedTime = 0L;
  }

  /** Reports the program now on the channel (null: none known) with the channel to the log's content info. */
  public final void epgEntry(ProgramData program) {
    Logger2.getInstance().contentInfo.update(this.epgEntry, program);
  }

  public final void logPlayStart(ProgramData program) {
    // Start point for the consumed time that logProgramEnded computes.
    this.sessionStartTime = TimeUtil.getTimestamp();
    Logger2.getInstance().playbackInfo.updatePlayStartedTimestamp();
    Logger2.getInstance().contentInfo.update(this.epgEntry, program);
    Logger2.getInstance().playbackInfo.updatePlaybackSessionID(BasePlayer.playbackSessionId);
    if (StringUtils.isNotEmpty(this.channelId)) {
      Logger2.getInstance().blackoutInfo.setStaticBlackOut(false);
      Logger2.getInstance().logEvent(new BlackoutShownEvent(false));
    }
  }

  public final void logVideoStart(ProgramRecord program) {
    Logger2.getInstance().info("g", "log video start with program {}", program);
    Logger2.getInstance().contentInfo.update(this.epgEntry, program != null ? program.getProgram() : null);
    Logger2.getInstance().playbackInfo.update(this.stallTracker);
    Logger2.getInstance().logEvent(new PlaybackStartedEvent());
  }

  /**
   * Example: a config value of 30 gives 30,000 ms, so this turns true 30 s after onPlaybackStart.
   * It stays false before playback has started.
   */
  public final boolean isRecentsDurationReached() {
    boolean state = false;
    if (this.playbackStarted && startTimeMillis != 0) {
      ClientConfig config = ClientConfig.getInstance();
      long duration = config.getValue("min_live_recents_duration_secs") * 1000;
      if (System.currentTimeMillis() - startTimeMillis >= duration) {
        state = true;
      }
    }
    return state;
  }

  @Override
  public final void release() {
    super.release();
    // Calls super.release first, then stops the onReady logging.
    controller.removeListener(playerListener);
  }

  @Override
  public final long getCurrentPosition() {
    // Live position is counted from the start of the program airing, floored at 0.
    return currentProgram != null ? Math.max(0L, getPlayerPosition() - currentProgram.start_time) : 0L;
  }

  @Override
  public final String getContentId() {
    return epgEntry != null ? epgEntry.channelId : null;
  }

  @Override
  public final void onSessionStart() {
    // Success goes to LiveErrorAction kind 0, which logs the start; errors go to
    // CallbackDispatcher mode 4.
    programObservable
        .subscribe(new LiveErrorAction(this, 0),
            (rx.functions.Action1) new CallbackDispatcher(this, 4));
  }

  // Lets the static helpers reach the base start implementation.
  private void startBase() {
    super.onStart();
  }
}
