/*
 * Shows one category of recordings, chosen by the "data_source_id" intent extra, as a module list.
 * From onCreate to onDestroy it holds a subscription to the recordings observable. On resume, if
 * needsReload is set, it rebuilds the data source and reloads its modules. While started,
 * recording sync runs when sync is enabled.
 */
package com.symerex.client.connect.mobile.recordings;

import android.content.Intent;
import android.os.Bundle;

import androidx.media3.exoplayer.b0_2;

import app.modules.ModuleActivity;

import com.symerex.client.connect.core.log.LogService;
import com.symerex.client.connect.core.recording.ManageRecordingsModel;
import com.symerex.client.connect.core.recording.RecordingManager;

import rx.Subscription;

public class RecordingsSeeAllActivity extends ModuleActivity {
  /**
   * Taken in onCreate and released in onDestroy.
   */
  public Subscription subscription2;
  /**
   * Read only by onResume, which reloads when it is true; it is also reachable through
   * setContentChanged.
   */
  public boolean needsReload = false;

  /** Whether the recordings changed since shown: the same flag as needsReload. */
  public boolean getContentChanged() {
    return needsReload;
  }

  public void setContentChanged(boolean changed) {
    this.needsReload = changed;
  }

  @Override
  public final androidx.appcompat.widget.h_2 createDataSource(String dataSourceId) {
    return ManageRecordingsModel.DataSourceFactory.create(dataSourceId);
  }

  @Override
  public final String getScreenName() {
    // Defaults to the class's simple name. A known id maps to a label, e.g. "recorded_movies"
    // gives "Recorded Movies". Calling equals on the literal keeps a missing extra from throwing.
    String name = this.getClass().getSimpleName();
    Intent intent = this.getIntent();
    if (intent != null) {
      String dataSourceId = intent.getStringExtra("data_source_id");
      if ("recorded_series".equals(dataSourceId)) {
        name = "Recorded Series";
      } else if ("recorded_movies".equals(dataSourceId)) {
        name = "Recorded Movies";
      } else if ("scheduled_series".equals(dataSourceId)) {
        name = "Scheduled Series";
      } else if ("scheduled_individual".equals(dataSourceId)) {
        name = "Scheduled Episodes";
      } else if ("scheduled_movies".equals(dataSourceId)) {
        name = "Scheduled Movies";
      }
    }

    return name;
  }

  /** Logs a view of this list under its screen name. */
  @Override
  public final void logScreenView(String screenName) {
    app.util.CoreUtils.logScreenView(screenName);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Any earlier subscription is dropped before the new one, so at most one is held.
    if (this.subscription2 != null) {
      this.subscription2.unsubscribe();
    }

    this.subscription2 = RecordingManager.getRecordingsObservable().subscribe(new b0_2(this, 8));
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (this.subscription2 != null) {
      this.subscription2.unsubscribe();
      // Cleared so a later check sees no live subscription.
      this.subscription2 = null;
    }

    // Clears the content data held by the log service when the screen is destroyed.
    LogService.getInstance().contentInfo.updateContentData(null);
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (this.needsReload) {
      Intent intent = this.getIntent();
      if (intent != null) {
        // Without an intent the old data source is kept, but the modules are still reloaded.
        this.dataSource = ManageRecordingsModel.DataSourceFactory.create(intent.getStringExtra("data_source_id"));
      }

      // Clears old modules and refreshes the adapter before loading, so stale rows are not kept
      // with the new ones.
      this.modules.clear();
      this.adapter.refresh();
      this.loadModules();
    }

  }

  @Override
  public final void onStart() {
    super.onStart();
    // Started here and stopped in onStop, so sync runs only while the screen is started.
    if (RecordingManager.syncEnabled) {
      RecordingManager.syncManager.start();
    }

  }

  @Override
  public final void onStop() {
    super.onStop();
    if (RecordingManager.syncEnabled) {
      RecordingManager.syncManager.stop();
    }

  }
}
