/*
 * Rx function used after a program lookup. In mode 0 it resolves the playback target again from
 * the fetched ProgramRecord's program, or returns the original content when the record is null.
 * Any other mode throws a PlaybackResolverException carrying the original content.
 */
package app.playback.resolve;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.ProgramRecord;
import com.symerex.client.connect.core.media.playflow.PlaybackResolverException;

import rx.functions.Func1;

import rx.Single;

public final class ProgramLookupMapper implements Func1
{
    public final int mode;
    public final ContentData content;

    public ProgramLookupMapper( int mode, ContentData content )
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
                ProgramRecord program = (ProgramRecord) obj;
                // Both branches return a Single, so this mapper fits a flatMap step.
                return program != null ? PlaybackTargetResolver.resolveTarget( ContentDataMapper.fromProgram( program.getProgram() ) ) : Single.just( content );
            }
            default:
                throw new PlaybackResolverException( 1, content );
        }
    }

}
