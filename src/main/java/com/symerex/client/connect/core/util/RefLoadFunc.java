package com.symerex.client.connect.core.util;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.playback.PlaybackHelper;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.StringUtils;

/**
 * Kind 0: given a SharedRefDetailsResponse, will return the first SharedRef in the response,
 * and throws if the response has no SharedRef for the given ref_id and ref_type.
 * <p/>
 * Other kinds: switch the channel of the given content on the playback helper.
 */
public final class RefLoadFunc implements rx.functions.Func1 {

    public final Object first;
    public final Object second;
    public final int kind;

    /**
     * Kind 0 expects first and second to be the refId and refType strings. Other kinds expect a
     * PlaybackHelper and ContentData.
     */
    public RefLoadFunc(final int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call(Object response) {
        final Object finalSecond = second;
        switch(kind) {
            case 0:
                String refId = (String) this.first;
                String refType = (String) finalSecond;
                SharedRefDetailsResponse sharedRefDetailsResponse = (SharedRefDetailsResponse) response;
                if (StringUtils.hasElements(sharedRefDetailsResponse.shared_refs)) {
                    // Only the first SharedRef is used; any others are ignored.
                    SharedRef sharedRef = (SharedRef) sharedRefDetailsResponse.shared_refs.get(0);
                    return sharedRef;
                } else {
                    // A null or empty shared_refs list makes this call throw instead of returning
                    // a value.
                    throw new IllegalStateException(
                            "Could not load content for refId = " + refId + "refType" + refType);
                }
            default:
                PlaybackHelper helper = (PlaybackHelper) this.first;
                ContentData contentData = (ContentData) finalSecond;
                // The incoming response is not used in this branch.
                return helper.switchChannelObservable(contentData.channelId);
        }
    }
}
