package deferred;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.connect.core.models.RecordingContentLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a stream when it is subscribed; kind picks the stream.
 * Kind 1 (a RecordingContentLoader): its content followed by the content's shared assets
 * and, for a programme the user recorded, the recording.
 */
public final class DeferredSources implements rx.functions.Func0<rx.Observable<ContentData>> {
    public final Object target;
    public final int kind;

    public DeferredSources(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public rx.Observable<ContentData> call() {
        if (kind == 1) {
            ContentData content = ((RecordingContentLoader) target).content;
            List<ContentData> items = new ArrayList<>();
            items.add(content);
            items.addAll(content.getSharedAssets());
            // A programme the user recorded also offers its recording.
            Recording recording = content.program != null ? RecordingUtils.getRecordingByProgramId(content.program.id) : null;
            if (recording != null) {
                items.add(ContentDataMapper.fromRecording(recording, content.program, true));
            }
            return rx.Observable.from(items);
        }
        throw new IllegalArgumentException("Unknown deferred source kind " + kind);
    }
}
