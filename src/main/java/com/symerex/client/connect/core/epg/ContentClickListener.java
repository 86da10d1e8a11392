package com.symerex.client.connect.core.epg;

import android.view.View;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.TimeUtil;

import app.util.CoreUtils;

/**
 * Listener for clicks on a program cell.
 */
public final class ContentClickListener implements View.OnClickListener {

   public final EpgProgramAdapter row;
   public final ProgramRecord item;

   public ContentClickListener(EpgProgramAdapter row, ProgramRecord item) {
      super();
      this.row = row;
      this.item = item;
   }

   @Override
   public final void onClick(View v) {

      EpgContentView contentView = (EpgContentView) row.contentView;

      EpgProgramsAdapter.EpgRowViewHolder holder = (EpgProgramsAdapter.EpgRowViewHolder) contentView.findContainingViewHolder(v);

      // If we are in a mobile layout then we want to see the program details not the preview player
      if (holder != null && !AppManager.isTv()) {

         // Analytics records holder.V() plus one as a string.
         Logger2.get().contentInfo.ReferrerRowPosition = String.valueOf(holder.getAdapterPosition() + 1);

         contentView.setSelectedProgram(item, holder.channel.channelId);

      } else if (!item.isLinear() || CoreUtils.inRange(
                  TimeUtil.nowSeconds(), item.programData.start_time, item.programData.end_time)) {
         // Linear programs only update the in-line player while they are airing
         if (holder != null && contentView.isTvDevice) {
            contentView.inlineController.show(holder.inlineContainer, v,
                  item, holder.channel.channelId);
         }
      }
   }


}
