/*
 * Turns an integer type into an rx Action0, so one class serves as several different callbacks.
 * Type 0 clears DeviceManager.pendingSetup, type 1 resets LocationDetectionManager.detecting, and
 * type 2 calls InitializeRecordingManager.release(). Type 3 reads the playback session state and
 * logs a debug message. Type 4, like any other value, changes no shared state.
 */
package com.symerex.client.connect.core.device;

import com.symerex.client.connect.core.location.LocationDetectionManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.tasks.InitializeRecordingManager;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import rx.functions.Action0;
import session.PlaybackSession;

/**
 * Runs one of several callback actions, chosen by type.
 */
public final class DeviceActionTask implements Action0 {

   public final int type;

   /**
    * The type is fixed for the task's lifetime, so call() always does the same thing each time it
    * runs.
    */
   public DeviceActionTask(int type) {
      this.type = type;
   }

   @Override
   public final void call() {
      switch (type) {
         case 0:
            DeviceManager.pendingSetup = null;
            break;
         case 1:
            LocationDetectionManager.detecting = false;
            break;
         case 2:
            InitializeRecordingManager.release();
            break;
         case 3: {
            int sessionState = PlaybackSession.state;
            Logger2.get().debug("s", "Updated playback session model with catchup recording.");
            break;
         }
         case 4:
            break;
         default: {
            int helperState = PlaybackHelper.defaultFlags;
            break;
         }
      }
   }
}
