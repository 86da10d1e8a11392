/*
 * Builds the rows for the playback overlay: each ContentData becomes a ModuleItem whose
 * RecordingStateCallback is made from the presenter view and state listener given to the
 * constructor.
 */
package app.playback.overlay;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingPresenterView;
import com.symerex.client.connect.core.recording.RecordingStateListener;

import app.modules.ModuleItem;

import recordings.RecordingStateCallback;

public final class PlaybackItemBinder extends PlaybackOverlayBinder {

  public final RecordingPresenterView source;
  public final RecordingStateListener options;

  public PlaybackItemBinder(RecordingPresenterView source,RecordingStateListener options)
  {
    this.source = source;
    this.options = options;
  }

  @Override
  public final ModuleItem createItem( final ContentData consumer)
  {
    // A new callback is made for every item, but all of them share the same source and options.
    return new ModuleItem<ContentData>(consumer, new RecordingStateCallback(source, options));
  }
}
