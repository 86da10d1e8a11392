package loaders;

import android.content.Context;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;

import media.MediaRequest;

/** Loads the content a media request names, as the guide describes it. */
public final class ContentLoader {

    private ContentLoader() {
    }

    /** The program the request names, as content; an error when the guide does not know it. */
    public static rx.Single<ContentData> load(Context context, MediaRequest request) {
        return AppManager.bootstrap.programApi().getProgram(request.contentId)
                .map(ContentDataMapper::fromProgram);
    }
}
