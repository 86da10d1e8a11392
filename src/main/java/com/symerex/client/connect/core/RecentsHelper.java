/*
 * Turns watched programs and recordings into recents entries and posts them through the session
 * manager's addRecents. The add methods build a content entry (recordings only), a series entry
 * for non-movies and a shared-reference entry when one exists, then append a channel entry where
 * asked. Each post raises pendingRecentsCount, which RecentsWaiter reads together with
 * recentsLatch to hold a caller until pending posts finish.
 */
package com.symerex.client.connect.core;

import app.support.AppHelpers;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.ProgramRecord;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class RecentsHelper {
    
    /**
     * RecentsWaiter replaces this with a fresh one-count latch each time it waits; the wait ends
     * early only when that latch is counted down, otherwise after its timeout.
     */
    public static CountDownLatch recentsLatch;
    /**
     * sendRecents raises this by one for each post; RecentsWaiter waits only while it is above
     * zero.
     */
    public static int            pendingRecentsCount;
    
    public static void addCatchupRecent(ProgramRecord programRecord,
                                        Recording recording,
                                        long   streamPosition,
                                        boolean shouldAddChannelRecent) {
        logRecents("Add recents for catchup");
        
        ProgramData programData = programRecord.getProgramData();
        ContentData contentData = ContentDataMapper.fromRecording(recording, programData, true);
        // Type and reference are set after mapping, so the entries point at the program id
        // whatever the mapper filled in.
        contentData.type = ContentData.Type.PROGRAM;
        contentData.refType = "program";
        contentData.refId = programData.id;

        // Not live, so the list starts with the content entry itself, before any series or shared
        // entry.
        ArrayList<RecentsListItem> recentsItems = buildRecentsItems(contentData,
                streamPosition, false);

        if (shouldAddChannelRecent) {
            recentsItems.add(createChannelRecent(programRecord));
        }
        sendRecents(recentsItems);
    }
    
    public static void addLiveRecent(ProgramRecord programRecord, long streamPosition) {
        
        // A null record or null program data sends nothing.
        if (programRecord != null && programRecord.getProgramData() != null) {
            logRecents("Add Recents for live program. streamPosition = " + streamPosition);
            
            ProgramData programData = programRecord.getProgramData();
            ContentData contentData = ContentDataMapper.fromProgram(programData);
            // Live play skips the content entry; for example, a live movie without a shared
            // reference yields an empty list here, so only the channel entry below is posted.
            ArrayList<RecentsListItem> recentsItems = buildRecentsItems(contentData, streamPosition, true);
            recentsItems.add(createChannelRecent(programRecord));
            sendRecents(recentsItems);
        }
    }
    
    public static ArrayList<RecentsListItem> buildRecentsItems(ContentData contentData,
                                                               long        streamPosition,
                                                               boolean     isLive) {
        ArrayList<RecentsListItem> items = new ArrayList<>();
        // Entry order is content (non-live only), then series, then shared reference; for example,
        // a recorded episode with a shared id gives three entries.
        if (!isLive) {
            RecentsListItem item = ConnectUtils.toRecentsItem(contentData, streamPosition);
            items.add(item);
        }

        // Anything that is not a movie also gets a series entry.
        if (!ConnectUtils.isEqual("movies", contentData.getCategory())) {
            logRecents("Recents Add Series");
            // The series entry starts as a copy of the content entry, then points at seriesId with
            // an emptied series_id.
            RecentsListItem item = ConnectUtils.toRecentsItem(contentData, streamPosition);
            item.ref_type = "series";
            item.ref_id = contentData.seriesId;
            item.creation_time = TimeUtil.currentTime();
            item.series_id = "";
            items.add(item);
        }

        RecentsListItem item = null;
        // Added only when the shared reference id is non-empty; this entry keeps series_id when
        // the content has one.
        if (StringUtils.isNotEmpty(contentData.getSharedRefId())) {
            logRecents("Recents Add Shared");
            item = ConnectUtils.toRecentsItem(contentData, streamPosition);
            item.ref_type       = "shared_ref";
            item.ref_id         = contentData.getSharedRefId();
            item.creation_time  = TimeUtil.currentTime();
            if (StringUtils.isNotEmpty(contentData.seriesId)) {
                item.series_id = contentData.seriesId;
            }
            item.shared_ref_id = contentData.getSharedRefId();
        }

        if (item != null) {
            items.add(item);
        }

        return items;
    }
    
    /**
     * Builds an entry at stream position 0, not completed, with a fixed lineup value; series and
     * shared ids are set only when non-empty, and otherwise stay as the new item has them.
     */
    public static RecentsListItem createRecentsItem(ContentData contentData,
                                                    String ottProvider) {
        RecentsListItem item = new RecentsListItem();
        item.ref_id                   = contentData.refId;
        item.ref_type                 = contentData.refType;
        item.current_stream_position  = String.valueOf(0);
        item.category                 = StringUtils.normalize(contentData.getCategory());
        item.creation_time            = TimeUtil.currentTime();
        item.em_format                = contentData.emFormat;
        item.duration                 = String.valueOf(contentData.duration);
        item.completed                = false;
        item.ottProvider              = ottProvider;
        item.lineup                   = "bte2";
                
        if (StringUtils.isNotEmpty(contentData.seriesId)) {
            item.series_id = contentData.seriesId;
        }
        if (StringUtils.isNotEmpty(contentData.getSharedRefId())) {
            item.shared_ref_id = contentData.getSharedRefId();
        }
        return item;
    }
    
    public static RecentsListItem createChannelRecent(ProgramRecord programRecord) {
        logRecents("Recents Add Channel");
        RecentsListItem item = new RecentsListItem();
        item.ref_type               = "channel";
        // The channel entry is keyed by the program's channel id at position 0 and carries the
        // program's duration and normalized category.
        item.ref_id                 = programRecord.programData.channel_id;
        item.creation_time          = TimeUtil.currentTime();
        item.current_stream_position = String.valueOf(0);
        item.duration               = String.valueOf(programRecord.programData.duration);
        item.category               = StringUtils.normalize(programRecord.getProgramData().category);
        
        return item;
    }

    /** A recents entry for the content, at the given stream position (seconds). */
    public static RecentsListItem createRecent(ContentData contentData, long streamPosition) {
        // No provider is given, so ottProvider stays null; only the stream position replaces the
        // default 0.
        RecentsListItem item = createRecentsItem(contentData, null);
        item.current_stream_position = String.valueOf(streamPosition);
        return item;
    }

    /** Posts the entries (made by {@link #createRecent}) to the recents service. */
    @SuppressWarnings("unchecked")
    public static void postRecents(ArrayList<?> recentsItems) {
        // Precondition: the list must hold RecentsListItem entries, since the cast does not check
        // its elements.
        sendRecents((ArrayList<RecentsListItem>) recentsItems);
    }

    /** Adds the entries to the user's recents: posts them like {@link #postRecents}. */
    public static void addRecents(ArrayList<?> recentsItems) {
        postRecents(recentsItems);
    }

    public static void logRecents(String message) {
        Logger2.getInstance().debug("y", message);
    }
    
    public static void sendRecents(ArrayList<RecentsListItem> recentsItems) {
        // The request is built first, and the counter rises before subscribing, so a RecentsWaiter
        // started right after this call sees the post as pending.
        io.reactivex.rxjava3.core.Single updateResponseObservable = AppManager.services.getSessionManager().addRecents(recentsItems);
        pendingRecentsCount++;
        updateResponseObservable.subscribe(new AppHelpers());
    }
}
