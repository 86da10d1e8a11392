/*
 * Rx function that checks a lookup result, chosen by mode. Mode 0 takes a Recording and passes the
 * original content on unless the recording is missing or in error. Mode 1 takes a ContentData and
 * passes it on only if it has a recording. Any other mode takes a Boolean and fails when it is
 * true. Each failure throws a PlaybackResolverException carrying the original content.
 */
package app.playback.resolve;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.rest.data.Recording;

import rx.functions.Func1;

public final class RecordingValidator implements Func1
{
    public final int mode;
    public final ContentData content;

    public RecordingValidator( int mode, ContentData content )
    {
        this.mode = mode;
        this.content = content;
    }

    @Override
    public final Object call( Object obj )
    {
        switch ( mode )
        {
            case 0:
            {
                Recording recording = (Recording) obj;
                // a missing or failed recording cannot be played
                if ( recording == null || "error".equals(recording.recording_status) )
                {
                    Logger2.getInstance().debug("NET003DEBUG", "Could not acquire valid catchup, recording object returned == {}", recording );
                    throw new PlaybackResolverException(5, content);
                }

                return content;
            }
            case 1:
            {
                ContentData data = (ContentData) obj;
                if ( data == null || data.recording == null )
                {
                    Logger2.getInstance().debug("d", "Recording is not found");
                    throw new PlaybackResolverException( 1, content );
                }

                return data;
            }
            default:
                // A null Boolean throws NullPointerException when it is unboxed here.
                if ( (Boolean) obj ) throw new PlaybackResolverException( 7, content );
                return content;
        }
    }
}
