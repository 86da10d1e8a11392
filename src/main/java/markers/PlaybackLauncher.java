/*
 * Contract for starting playback of a media item for a request, and for releasing whatever the
 * launcher holds.
 */
package markers;

import android.content.Context;

import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.mediaengine.PlayerType;

import media.MediaItem;
import player.PlaybackRequest;

public interface PlaybackLauncher {

    void release();

    void startPlayback(MediaSessionType mediaSessionType, PlayerType playerType, MediaItem mediaItem, String contentUrl, Context context, PlaybackRequest request);
}
