package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.models.SeasonEpisodes;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a loaded value; kind picks the mapping.
 * Kind 11: the key an item is told apart by (its shared ref id, else its id).
 * Kind 12: a list becomes a stream of its items.
 * Kind 13: a content item becomes the recordings of its shared assets.
 * Kind 14: a list of episodes becomes a SeasonEpisodes.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ResultMappers implements rx.functions.Func1 {
    public final int kind;

    public ResultMappers(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call(Object value) {
        switch (kind) {
            case 11: {
                ContentData item = (ContentData) value;
                String sharedRefId = item.getSharedRefId();
                return StringUtils.isNotEmpty(sharedRefId) ? sharedRefId : item.id;
            }
            case 12:
                return rx.Observable.from((List) value);
            case 13: {
                ContentData content = (ContentData) value;
                ArrayList<Recording> recordings = new ArrayList<>();
                if (content.recording != null) {
                    recordings.add(content.recording);
                }
                for (ContentData asset : content.getSharedAssets()) {
                    if (asset.recording != null) {
                        recordings.add(asset.recording);
                    }
                }
                return recordings;
            }
            case 14:
                return new SeasonEpisodes((List) value);
            default:
                throw new IllegalArgumentException("Unknown result mapping kind " + kind);
        }
    }
}
