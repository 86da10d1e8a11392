/*
 * Serves as an ActionCallback for three EPG jobs, chosen by kind, with payload and result cast to
 * whatever that kind expects. Kind 1 keeps EpgRegistry.regionBatches in step with a region's
 * channel list: it replaces the entry if the ordered channel ids changed and adds one if the
 * region is missing. Kind 2 walks every visible EPG row and calls refreshState() on each visible
 * program cell. Any other kind writes the result string into a program status indicator.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.datasources.ContentData;

import callbacks.ActionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 *  A Utility class performs callbacks that are part of an epg callback chain.
 */
public final class EpgCallback implements ActionCallback {

   public final int kind;
   public final Object payload;

   /**
    * The payload must fit the kind: a String region id for 1, an EpgFragment for 2, a
    * ProgramStatusIndicator otherwise. call() expects a List<EpgChannel>, a ContentData or a
    * String to match. A mismatch throws ClassCastException.
    */
   public EpgCallback(Object payload, int kind) {
      super();
      this.kind = kind;
      this.payload = payload;
   }

   @SuppressWarnings("unchecked")
   @Override
   public final void call(Object result) {
      switch (kind) {
         case 1:
            String regionId = (String) payload;
            List<EpgChannel>  listResult = (List<EpgChannel>) result;
            EpgRegistry registry = EpgRegistry.getInstance();
            List<String> channelIds = null;
            List<Long> channelNumbers = null;
            channelIds = new ArrayList<>();
            channelNumbers = new ArrayList<>();
            // The two lists are filled in the order of the result, so index j of channelIds and
            // index j of channelNumbers describe the same channel. An empty result gives two empty
            // lists.
            for (EpgChannel program : listResult) {
               channelIds.add(program.getChannelId());
               channelNumbers.add(program.getChannelNumber());
            }
            int i = 0;
            while (i < registry.regionBatches.size()) {
               EpgRegistry.RegionBatches regionBatches = (EpgRegistry.RegionBatches) registry.regionBatches.get(i);
               if (regionBatches.regionId.equals(regionId)) {
                  boolean sameChannels = true;
                  List<String> mappedIds = regionBatches.channelIds;
                  // The check is by id and by position: the same ids in a different order count as
                  // changed. Numbers are not compared, so a renumbering that keeps the ids keeps
                  // the old entry.
                  if (mappedIds.size() == channelIds.size()) {
                     for (int j = 0; j < mappedIds.size(); j++) {
                        if (!mappedIds.get(j).equals(channelIds.get(j))) {
                           sameChannels = false;
                           break;
                        }
                     }
                  } else {
                     sameChannels = false;
                  }
                  if (!sameChannels) {
                     // remove current one and update
                     registry.regionBatches.set(i, registry.new RegionBatches(regionId, channelIds, channelNumbers));
                  }
                  // Only the first entry with this region id is examined or replaced, and the
                  // method returns without adding another.
                  return;
               }
               i++;
            }
            // doesn't exist, add a region entry for current data
            registry.regionBatches.add(registry.new RegionBatches(regionId, channelIds, channelNumbers));
            break;
         case 2:
            EpgFragment epgFragment = (EpgFragment) payload;
            ContentData content = (ContentData) result;
            EpgContentView contentView = (EpgContentView) epgFragment.contentView;
            // refresh every visible program cell of every visible row
            for (int rowIndex = 0; rowIndex < contentView.getChildCount(); rowIndex++) {
               EpgProgramsAdapter.EpgRowViewHolder rowHolder =
                     (EpgProgramsAdapter.EpgRowViewHolder) contentView.getChildViewHolder(contentView.getChildAt(rowIndex));
               // A child whose view holder is not found is skipped rather than dereferenced.
               if (rowHolder != null) {
                  for (int cellIndex = 0; cellIndex < rowHolder.programsRow.getChildCount(); cellIndex++) {
                     RowRecyclerView row = rowHolder.programsRow;
                     EpgProgramAdapter.ProgramViewHolder cellHolder =
                           (EpgProgramAdapter.ProgramViewHolder) row.getChildViewHolder(row.getChildAt(cellIndex));
                     if (cellHolder != null) {
                        cellHolder.refreshState();
                     }
                  }
               }
            }
            break;
         default:
            // Kinds 0 and 3 and above all land here, and the result is shown as the status text.
            EpgProgramAdapter.ProgramStatusIndicator statusIndicator = (EpgProgramAdapter.ProgramStatusIndicator) payload;
            statusIndicator.setStatus((String) result);
            break;
      }
   }
}
