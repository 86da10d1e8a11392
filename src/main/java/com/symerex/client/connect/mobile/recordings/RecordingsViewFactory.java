/*
 * Gives the recording button helper its action handler: each createActionHandler call returns a
 * new SeriesActionHandler for the stored activity and presenter.
 */
package com.symerex.client.connect.mobile.recordings;

import android.app.Activity;
import android.content.Context;

import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.core.recording.RecordingButtonHelper;
import com.symerex.client.connect.core.recording.RecordingPresenterView;

public final class RecordingsViewFactory extends RecordingButtonHelper {

  public final RecordingPresenterView presenter;
  public final Activity activity;

  public RecordingsViewFactory(Activity activity, RecordingPresenterView presenter) {
    this.presenter = presenter;
    this.activity = activity;
  }

  @Override
  public final RecordingActionHandler createActionHandler(Context context) {
    return new SeriesActionHandler(activity, presenter);
  }
}
