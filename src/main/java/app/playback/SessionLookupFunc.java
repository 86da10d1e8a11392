/*
 * Holds the flatMap steps PlaybackSessionFetcher uses, chosen by kind. Kind 0 turns fetched
 * recording content into a session model. Any other kind fetches the channel that a program
 * belongs to.
 */
package app.playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.util.ContentRepository;
import com.symerex.client.util.StringUtils;

import rx.internal.util.ScalarSynchronousObservable;
import rx.Observable;

public final class SessionLookupFunc implements rx.functions.Func1 { 
	
    public final int kind;
    public final PlaybackSessionFetcher owner; 
	
    public SessionLookupFunc(PlaybackSessionFetcher playbacksessionfetcher, int i) 
	{
        kind = i;
        owner = playbacksessionfetcher;
    }

    @Override
    public final Object call(Object obj) {
        switch (kind) {
        case 0:
        {
            ContentData content = (ContentData) obj;
            PlaybackSessionModel playbackSessionModel;
            // Content without a recording ends the stream with an error instead of a model.
            if (content == null || content.recording == null) {
                obj = Observable.error(new IllegalStateException("No recording or programfound!"));
            } else {
				playbackSessionModel = new PlaybackSessionModel();
				playbackSessionModel.mediaType = MediaConstants.MEDIA_TYPE.RECORDING;
				// The fetched content fills both the live and recording slots. The program slot is
				// filled only when the content carries a program, so getProgramData may return
				// null.
				playbackSessionModel.liveContent = content;
				if (content.program != null) {
					playbackSessionModel.programContent = ContentDataMapper.fromProgram(content.program);
				}
				playbackSessionModel.recordingContent = content;
				if (StringUtils.isNotEmpty(content.seriesId)) {
					return PlaybackSessionFetcher.loadSeriesSession(content.seriesId, playbackSessionModel).toObservable();
				} else {
					return ScalarSynchronousObservable.create(playbackSessionModel);
				}
            }
            return obj;
        }
        default:
		{
			ContentData content = (ContentData) obj;

            // Assumes the content carries a program; that program's channel_id picks the channel
            // to fetch.
            String channel_id = content.program.channel_id;
			
			return ContentRepository.fetchContent(null, channel_id, "channel").toObservable(); 
		}
        }
    }
}
