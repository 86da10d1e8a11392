/*
 * One focus-change listener class serves three adapters, with kind choosing how target and extra
 * are cast. Kind 1 shows a highlight on focus and otherwise applies the adapter's unfocused
 * visibility. Kind 0 records channel focus on the EPG content view and notifies the fragment's
 * channel focus listener. Any other kind updates the selection in recording options when a row
 * gains focus.
 */
package com.symerex.client.connect.core.epg;

import android.view.View;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.connect.tv.settings.recording.RecordingOptionsAdapter;

import ui.HighlightAdapter;

public final class FocusChangeListener implements View.OnFocusChangeListener {
   public final int kind;
   public final Object target;
   public final Object extra;

   /**
    * target and extra must match the kind: an EpgProgramsAdapter and EpgRowViewHolder for 0, a
    * HighlightAdapter and HighlightHolder for 1, and a RecordingOptionsAdapter and
    * OptionViewHolder otherwise. A mismatch throws ClassCastException.
    */
   public FocusChangeListener(int kind, Object target, Object extra) {
      super();
      this.kind = kind;
      this.target = target;
      this.extra = extra;
   }

   @Override
   public final void onFocusChange(View v, boolean hasFocus) {
      switch (kind) {
         case 1:
            boolean hasFocus1 = hasFocus;
            HighlightAdapter adapter = (HighlightAdapter) target;
            HighlightAdapter.HighlightHolder hold = (HighlightAdapter.HighlightHolder) extra;
            hold.highlight.setVisibility(hasFocus1 ? View.VISIBLE : adapter.unfocusedVisibility);
            break;
         default:
            boolean hasFocus2 = hasFocus;
            RecordingOptionsAdapter settings = (RecordingOptionsAdapter) target;
            RecordingOptionsAdapter.OptionViewHolder itemHolder = (RecordingOptionsAdapter.OptionViewHolder) extra;
            // Losing focus leaves the recording selection unchanged.
            if (hasFocus2) {
               settings.updateSelection(itemHolder, false);
            }
            break;
         // Case order does not matter in a switch, so kind 0 still reaches this branch despite
         // following default.
         case 0:
            EpgProgramsAdapter adapter1 = (EpgProgramsAdapter) target;
            EpgProgramsAdapter.EpgRowViewHolder holder = (EpgProgramsAdapter.EpgRowViewHolder) extra;
            EpgChannel channel = holder.channel;
            int position = holder.getLayoutPosition();
            EpgContentView contentView = (EpgContentView) adapter1.contentView;
            // The focused channel id is recorded on loss of focus as well, so it keeps the last
            // channel that changed focus.
            contentView.hasChannelFocus = hasFocus;
            contentView.focusedChannelId = channel.getChannelId();
            EpgFragment fragment = (EpgFragment) contentView.epgFragment;
            // Outside Fire TV, the fragment's overlay is hidden and its view is removed from
            // accessibility on every channel focus change.
            if (AppManager.getDeviceType() != DeviceType.FIRE_TV) {
               fragment.hideOverlay();
               View fragmentView = fragment.getView();
               if (fragmentView != null) {
                  fragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
               }
            }
            EpgFragment.ChannelFocusListener listener = fragment.channelFocusListener;
            if (listener != null) {
               listener.onChannelFocusChanged(channel, hasFocus);
            }
            // The layout position is read before the listener runs and stored last, after the
            // listener has been notified.
            contentView.focusedRowIndex = position;
            break;
      }
   }
}
