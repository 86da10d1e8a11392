/*
 * Turns the ContentData a user picked into the ContentData that playback should use, as a Single.
 * resolveTarget branches on the type's ordinal. One ordinal fetches a program by id and resolves
 * it again, and others load a series, a recording by program id or a shared reference. Any other
 * content has its recording refreshed or is checked for blackout. The loaded results are mapped
 * back to ContentData.
 */
package app.playback.resolve;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.datasources.ContentMapperFunction;
import com.symerex.client.connect.core.datasources.ContentMappers;
import com.symerex.client.connect.core.datasources.DataSourceResultMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.epg.ProgramFactory;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;
import com.symerex.client.connect.core.models.SeriesModel;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.core.util.SharedRefLoader;

import app.content.LoaderCallable;
import app.core.AppComponent;
import app.media.url.ContentUtil;
import app.media.url.SwitchedCallback;
import app.util.CoreUtils;

import rx.Single;
import rx.schedulers.Schedulers;

import com.symerex.client.connect.core.log.Logger2;

public final class PlaybackTargetResolver
{
    public static final int NONE = 0;

    public static Single<ContentData> resolveTarget( ContentData content )
    {
        Logger2.getInstance().debug("d", "Resolving target content for: " + content);

        // Resolve series | program | recordings | shared refs to get relevant content data
        switch ( content.type.ordinal() )
        {
            // The cases use ordinal positions, so reordering ContentData.Type's constants changes
            // which branch each type takes.
            case 2:
                // If the lookup finds nothing, ProgramLookupMapper falls back to the input
                // content. Otherwise it calls resolveTarget again with the fetched program.
                return ProgramFactory.fetchProgram(content.id).flatMap(new ProgramLookupMapper(0, content));
            case 5:
                return resolveSeries( content );
            case 6:
                return resolveRecording( content );
            case 8:
            case 9:
                return resolveEntity(content);
            default:
                // Content that is both catchup and start-over skips the recording refresh and goes
                // to the blackout check, even with cloud DVR enabled.
                if ( ConnectUtils.isCloudDvrEnabled() && ContentUtil.INSTANCE.isRecordable( content )
                          && !(content.isCatchup() && content.isStartOver() ) )
                {
                    // update the content's recording
                    return RecordingUtils.refreshRecording(content).flatMap(new ContentMapper( 9 ) );
                }
                else
                {
                    return ContentDataUtils.isBlackedOut(content).map(new DataSourceResultMapper(content, 10));
                }
        }
    }

    /**
     * Loads by id on the io scheduler and maps the response in two steps. The second step is a
     * flatMap, so its mapper returns a Single.
     */
    private static Single<ContentData> resolveEntity( ContentData input )
    {
        String id = input.id;
        return SharedRefLoader.load( null, id, "shared_ref" ).subscribeOn( Schedulers.io() )
                   .map( new ContentMapper( 10 ) )
                   .flatMap( new ResponseMapper( 12 ) );
    }

    /**
     * Only program and individual recording types give a program id to look up. Any other type
     * returns an error Single instead of throwing, so the failure reaches the subscriber.
     */
    public static Single<ContentData> resolveRecording( ContentData content )
    {
        ContentData.Type contentType = content.type;

        String id = "";

        if ( ContentData.Type.PROGRAM == contentType )
        {
            id = content.program.id;
        } else if (ContentData.Type.INDIVIDUAL_RECORDING == contentType)
        {
            id = content.recording.program_id;
        } else
        {
            return Single.error( new PlaybackResolverException( 1, content ) );
        }

        // Mode 1 rejects a missing result, or one without a recording, before mapping. Because
        // subscribeOn is set, the lookup itself also runs on the io scheduler.
        return RecordingManager.getRecordingByProgramId( id ).map( new RecordingValidator( 1, content ) )
                   .flatMap( new ContentMapperFunction( 8 ) )
                   .subscribeOn( Schedulers.io() );
    }

    private static Single<ContentData> resolveSeries( final ContentData content )
    {
        SeriesModel model = new SeriesModel( content.id, ((AppComponent) AppManager.dependencies).getUserManager().getSortedUserRegion() );
        // If the detail fetch fails, the error is first passed to SwitchedCallback. It is then
        // replaced by a LoaderCallable result built from the same model and content, so the chain
        // still reaches the mapper.
        return CoreUtils.toRxSingle( model.getSeriesDetails( false ) ).doOnError( new SwitchedCallback( 3 ) )
                   .onErrorResumeNext( Single.fromCallable( new LoaderCallable( 1, model, content ) ) )
                   .flatMap( new ContentMappers( 7 ) )
                   .subscribeOn( Schedulers.io() );
    }
}
