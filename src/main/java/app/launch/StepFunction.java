package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

import app.parentalcontrol.ParentalControlCheck;
import app.playback.checks.PlaybackCheck;
import app.util.CoreUtils;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.eas.rest.Alert;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.core.models.SeriesModel;
import com.symerex.client.connect.core.models.SeriesRecordingModel2;
import com.symerex.client.util.StringUtils;

import comparators.EpisodeComparator;

import configsupport.ClientConfigFiles;

import eas.AlertPayload;
import eas.EasAlertListener;

import functions.Mapper;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.Completable;

import rights.RightsCheck;

/**
 * Defines a function element that takes some input and produces an output for the next step in the
 * pipeline.
 */
public final class StepFunction implements Mapper {

  /**
   * Selects the step apply() runs; 0 to 5 map to the cases below and any other value falls through
   * to combineEasAlertAndFile. The payload must have the type that kind casts it to, or apply()
   * throws ClassCastException.
   */
  public final int kind;
  public final Object payload;

  public StepFunction(Object payload, int type) {
    this.kind = type;
    this.payload = payload;
  }

  @Override
  public final Object apply(Object item) {
    switch (kind) {
      case 0:
        // The Boolean item is unboxed, so a null item throws NullPointerException.
        return convertPlaybackRequestToObservable((PlaybackCheck) payload, ((Boolean) item));
      case 1:
        return setPreviousAiring((SeriesRecordingModel2) payload, (ContentData) item);
      case 2:
        return nextEpisode((String) payload, ((List) item));
      case 3:
        return fetchAllowedRatings((ParentalControlCheck) payload, (String) item);
      case 4:
        return loadConfig((Context) payload, (JSONObject) item);
      case 5:
        return resetUponFailure((EasAlertListener) payload, (Throwable) item);
      default:
        return combineEasAlertAndFile((Alert) payload, ((File) item));
    }
  }

  /**
   * Completes when playback is allowed, otherwise fails with a PlaybackException.
   */
  private Completable convertPlaybackRequestToObservable(
    PlaybackCheck check, Boolean isAllowedToPlay) {

    if (isAllowedToPlay) {
      return Completable.complete();
    } else {
      return Completable.error(new PlaybackException(check.getError()));
    }
  }

  /**
   * Stores the fetched airing on the model and passes it on.
   */
  private ContentData setPreviousAiring(SeriesRecordingModel2 data, ContentData currentAiring) {
    // The model is changed as a side effect, and the same airing is passed on unchanged to the
    // next step.
    data.previousEpisode = currentAiring;
    return currentAiring;
  }

  /**
   * Logic used to determine next episode from a list of episodes.
   *
   * @param seriesId the series id as a key for the list
   * @return an Episode.
   */
  private ContentData nextEpisode(String seriesId, List<ContentData> episodes) {
    // Reads SeriesModel.Companion; the value itself is not used here.
    SeriesModel.Companion defaults = SeriesModel.Companion;
    // Fails the step instead of returning null; get(0) below relies on this guard.
    if (StringUtils.isEmpty(episodes)) {
      throw new IllegalStateException("No episodes available for series: " + seriesId);
    }
    // Sorts the caller's list in place, so the order seen by the caller changes too. An
    // unmodifiable list throws here.
    Collections.sort(episodes, new EpisodeComparator());
    for (ContentData episode : episodes) {
      // Returns the first episode in sorted order that is playable
      if (RightsCheck.isPlayable(episode)) {
        return episode;
      }
    }
    // Otherwise fall back to the first episode
    return episodes.get(0);
  }

  /**
   * Step in the pipeline.  Loads the result for the given id through the check's loader.
   */
  private Object fetchAllowedRatings(ParentalControlCheck settings, String id) {
    // The id is passed to the loader as its extra text, and the loader's result is converted by
    // CoreUtils.toV3Single.
    return CoreUtils.toV3Single(settings.loader.load(settings.activity, id));
  }

  /**
   * Step in the pool of tasks.  Falls back to the last saved config when none was received.
   */
  private JSONObject loadConfig(Context context, JSONObject responseConfig) {
    String tag = ClientConfigFiles.TAG;
    // The saved config is read only when no response config was received; a received config is
    // returned as is.
    if (responseConfig == null) {
      Logger2.getInstance().log(ClientConfigFiles.TAG, "Attempting to load last saved config from shared prefs", new Object[0]);
      responseConfig = ClientConfigFiles.loadCached(context);
    }
    return responseConfig;
  }

  /**
   * Step in the pool of tasks.  Reset the last viewed alert id to empty upon failure.
   */
  private Completable resetUponFailure(EasAlertListener alertListener, Throwable e) {
    // The failure is logged and not rethrown, so the error ends here.
    Logger2.getInstance().log("TVEASAlertListener", "could not render alert: {}", e);
    SharedPreferences.Editor editor = alertListener.preferences.editor;
    // The stored id is overwritten with an empty string rather than removed; apply() writes
    // asynchronously, unlike commit().
    editor.putString("last_eas_alert_id", "");
    editor.apply();
    return Completable.complete();
  }

  /**
   * Step in the pool of tasks.  Combines the alert message with the file.
   */
  private AlertPayload combineEasAlertAndFile(Alert alert, File file) {
    // Only the alert message is kept from the alert.
    return new AlertPayload(alert.alert_message, file);
  }
}
