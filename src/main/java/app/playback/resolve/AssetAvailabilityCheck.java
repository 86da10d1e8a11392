/*
 * Checks that a resolved ContentData can be played and yields a Single for the rest of the
 * playback chain. Guards run in order, and each throws a PlaybackResolverException with its own
 * code: empty content, a recording in error, an individual recording still short of the configured
 * delay, and content no longer airing. Catchup content, and start-over content when catchupAllowed
 * is set, is checked further by fetching its recording on the io scheduler. All other content
 * passes through unchanged.
 */
package app.playback.resolve;

import com.google.gson.Gson;
import com.symerex.client.connect.core.ConfigManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ConnectUtils;

import rx.functions.Func1;


import rx.Single;
import rx.schedulers.Schedulers;

public final class AssetAvailabilityCheck implements Func1
{
    /**
     * When false, start-over content that is not catchup skips the recording fetch and passes
     * through as it is.
     */
    public final boolean catchupAllowed;

    public AssetAvailabilityCheck( boolean catchupAllowed) {
        this.catchupAllowed = catchupAllowed;
    }

    @Override
    public final Object call( Object obj )
    {
        // A null argument casts to null and is rejected by the next check, while an argument of
        // any other type throws ClassCastException.
        ContentData content = ContentData.class.cast(obj);

        Logger2.getInstance().debug("d", "Verifying if desired content is playable: " + content);

        if (content == null || content.isEmpty()) {
            Logger2.getInstance().debug("d", "No playable content for content = " + content);
            throw new PlaybackResolverException(1, content);
        }

        Logger2.getInstance().info("PLAYBACKSEQUENCE", "Asset available check");

        if (content.hasRecording() &&
            content.recording.recording_status.equals("error")) {
            Logger2.getInstance().debug("NET003DEBUG", "recording_status is RECORDING_ERROR: {}",
                    new Gson().toJson(content.recording));
            throw new PlaybackResolverException(5, content);
        }

        if (ContentData.Type.INDIVIDUAL_RECORDING == content.type)
        {
            int recordingDelaySec = ConfigManager.getInstance().getInt("recording_delay_sec");
            long currentChunksLength = RecordingUtils.getRecordedDuration( content.recording );
            // a recording that is still in progress is not playable before the configured delay
            if ( ( currentChunksLength < recordingDelaySec ) && !content.recording.recording_status.equals( "completed" ) )
            {
                // Example: with recording_delay_sec at 60 and a recorded length of 45, a recording
                // that is not yet completed fails here. At a length of 60 or more, or once it is
                // completed, it passes.
                throw new PlaybackResolverException(4, content);
            }
        }
        if (content.isNoLongerAiring())
        {
            Logger2.getInstance().debug("d", "PROGRAM_NO_LONGER_AIRING = " + content);
            Logger2.getInstance().debug("NET003DEBUG", "PlaybackContentResolver, past program without catchup");
            throw new PlaybackResolverException(3, content);
        }

        Single<ContentData> future;
        if (!content.isCatchup() && (!content.isStartOver() || !catchupAllowed))
        {
            future = Single.just( content );
        } else {
            // While disaster recovery is active, catchup is refused at once and no fetch is made.
            if ( !ConnectUtils.isDisasterRecoveryActive() )
            {
                // RecordingValidator mode 0 returns the original content, not the fetched
                // recording, when the check passes.
                future = RecordingUtils.fetchRecording( content.id ).subscribeOn( Schedulers.io() ).map( new RecordingValidator( 0, content ) );
            } else
            {
                Logger2.getInstance().debug("NET003DEBUG",
                        "Could not acquire valid catchup, disaster recovery is active!");
                throw new PlaybackResolverException( 8, content );
            }
        }

        return future;
   }
}
