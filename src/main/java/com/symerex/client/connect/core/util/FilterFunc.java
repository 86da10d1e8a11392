package com.symerex.client.connect.core.util;

import com.symerex.client.connect.core.util.AppConfig;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.tv.playback.ChannelSelector;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.sharedref.HintedAssetRef;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefMemberAsset;
import com.symerex.client.util.StringUtils;

import results.ResultItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Mode 0: filters out SharedRefMemberAssets other than the ones matching the list of
 * HintedAssetRefs and maps the SharedRef to content data.
 * <p/>
 * Mode 1: checks whether a result's id is in the given list.
 * <p/>
 * Other modes: picks the first playable, non-blocked channel from the given channels.
 */
public final class FilterFunc implements rx.functions.Func1 {

    public final List refs;
    public final int mode;

    /**
     * refs holds HintedAssetRefs in mode 0, content ids in mode 1, and EpgChannels otherwise.
     */
    public FilterFunc(List data, int mode) {
        this.mode = mode;
        this.refs = data;
    }

    @Override
    public final Object call(Object first) {
        List<SharedRefMemberAsset> selectedSharedRefMemberAssets;
        switch(mode) {
            case 0:
                SharedRef sharedRef = (SharedRef) first;
                selectedSharedRefMemberAssets = new ArrayList<>();
                if (StringUtils.isNotEmpty(sharedRef.assets) &&
                        StringUtils.isNotEmpty(refs)) {
                    for (SharedRefMemberAsset asset : sharedRef.assets) {
                        for (Iterator iterator1 = refs.iterator(); iterator1.hasNext(); ) {
                            HintedAssetRef ref = (HintedAssetRef) iterator1.next();
                            SharedRefMemberAsset.Asset assetData = asset.asset;
                            ProgramData program = assetData.program;
                            // An asset is kept when its program id or its vod id equals the ref's
                            // ref_id.
                            if ((program == null || !program.id.equals(ref.ref_id)) && (
                                    assetData.vod == null || !assetData.vod.id.equals(ref.ref_id))) {
                                continue;
                            }
                            selectedSharedRefMemberAssets.add(asset);
                            break;
                        }
                    }
                    // If either list is null or empty, the SharedRef's assets are left unchanged.
                    sharedRef.assets = selectedSharedRefMemberAssets;
                }
                return ContentDataMapper.fromSharedRef(sharedRef);
            case 1:
                ResultItem item = (ResultItem) first;
                // A null or empty id list filters nothing: every item passes.
                if (StringUtils.isNotEmpty(refs)) {
                    return refs.contains(item.content.id);
                }
                return true;
            default:
                List<ProgramData> assets = (List<ProgramData>) first;
                List<EpgChannel> channelList = refs;
                EpgChannel firstChannel = null;
                // Build a mapping of channelId to asset.
                Map<String, ProgramData> channelIdToAssets = new HashMap<>();
                for (ProgramData asset : assets) {
                    // Programs sharing a channel_id overwrite each other, so the last one in the
                    // list is used.
                    channelIdToAssets.put(asset.channel_id, asset);
                }
                // Find the best channel to show.
                for (EpgChannel epgChannel : channelList) {
                    ProgramData asset = channelIdToAssets.get(epgChannel.channelId);
                    // skip if no asset for a channel
                    if (asset == null) { // move on to the next one
                        continue;
                    }
                    // Check if channel is blocked or not.
                    String rating = asset.child_protection_rating;
                    // An empty or missing blocked-ratings setting blocks nothing. The setting is
                    // re-read for each channel.
                    String blockedRatings = AppConfig.getInstance().getString("blocked_child_protection_ratings");
                    boolean parentallyBlocked = StringUtils.hasText(blockedRatings)
                            && StringUtils.splitToList(blockedRatings).contains(rating);
                    // If the channel is blocked, move on
                    if (parentallyBlocked) {
                        // move on to the next one
                        continue;
                    }
                    // Check if channel is playable or not.
                    if (!ChannelSelector.isChannelPlayable(epgChannel)) {
                        continue;
                    }
                    firstChannel = epgChannel;
                    break;
                }
                if (firstChannel == null) {
                    // When no channel qualifies, null is passed on in place of a channel.
                    return rx.internal.util.ScalarSynchronousSingle.create((Object) null);
                } else {
                    return rx.internal.util.ScalarSynchronousSingle.create(firstChannel);
                }
        }
    }
}
