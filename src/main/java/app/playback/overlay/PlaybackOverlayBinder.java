/*
 * Fills a playback overlay with a subscribed list and an unsubscribed list of content, and decides
 * which of the overlay's views are shown. bindOverlay works out visibility from the two input
 * lists and a config flag. It turns each ContentData into a row through the subclass's createItem
 * and hands the rows to a ModuleListAdapter on each RecyclerView. The ViewHolder finds the views
 * once from the layout. The last built item lists and the showUnsubscribed flag stay in public
 * fields, and a list is replaced only when its section is rebuilt.
 */
package app.playback.overlay;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ui.FullyExpandedRecyclerView;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import app.core.AppComponent;

import app.modules.ModuleItem;
import app.modules.ModuleListAdapter;

import java.util.ArrayList;

import localization.Dictionary;

public abstract class PlaybackOverlayBinder {
  public ArrayList<ModuleItem> unsubscribedItems; //Current ContentDatas as module items
  public ArrayList<ModuleItem> subscribedItems; //Current ContentDatas as module items
  /**
   * Set on every bind. It is true when the config allows unsubscribed content and some is present,
   * or when there is no subscribed data at all.
   */
  public boolean showUnsubscribed;

  public final void bindOverlay( ArrayList<ContentData> subscribedDatas,
                           ArrayList<ContentData> unsubscribedDatas,
                           ViewHolder viewHolder, Activity activity )
  {
    Dictionary dictionary =((AppComponent)( AppManager.dependencies )).getDictionary();
    String subtitlePrompt = dictionary.getString(R.string.subscription_required_subtitle);
    viewHolder.unsubscribedSubtitle.setText(subtitlePrompt);
    // Example: with the config enabled, three subscribed items and two unsubscribed items, this is
    // true, so both sections are built and the subscribed heading is shown.
    this.showUnsubscribed = ConnectUtils.isUnsubscribedContentEnabled() && StringUtils.isNotEmpty( unsubscribedDatas );

    // Without subscribed data only the unsubscribed section is shown
    if (StringUtils.isEmpty(subscribedDatas))
    {
      // Forcing true means unsubscribed data is shown even with the config flag off. When both
      // lists are empty, the check below still hides the whole section.
      this.showUnsubscribed = true;
      viewHolder.subscribedTitle.setVisibility(View.GONE);
      viewHolder.subscribedList.setVisibility(View.GONE);
    } else
    {
      //Subscribed Section
      viewHolder.subscribedTitle.setVisibility
          (this.showUnsubscribed ? View.VISIBLE : View.GONE);
      // The subscribed heading is shown only when an unsubscribed section follows it. Only then
      // does its spoken description get the dictionary's heading suffix, joined to the title text
      // by a space.
      if (this.showUnsubscribed)
      {
        String content_description = String.format("%s %s",
            viewHolder.subscribedTitle.getText(),
            dictionary.getString(R.string.accessibility_heading));
        viewHolder.subscribedTitle.setContentDescription(content_description);
      }
      // The 1 is LinearLayoutManager's vertical orientation, and false keeps the items in normal
      // order.
      viewHolder.subscribedList.setLayoutManager(new LinearLayoutManager(activity, 1, false));
      subscribedItems = new ArrayList<>();
      for (ContentData data : subscribedDatas)
      {
        subscribedItems.add(createItem(data));
      }
      viewHolder.subscribedList.setAdapter(new ModuleListAdapter(subscribedItems, activity));
      // Set to visible explicitly because an earlier bind with no subscribed data may have set it
      // to GONE.
      viewHolder.subscribedList.setVisibility(View.VISIBLE);
    }

    //Unsubscribed Section
    //If we don't have any unsubscribed data, or we should not show any, hide the views
    if (StringUtils.isEmpty(unsubscribedDatas) || !this.showUnsubscribed)
    {
      viewHolder.unsubscribedTitle.setVisibility(View.GONE);
      viewHolder.unsubscribedSubtitle.setVisibility(View.GONE);
      viewHolder.unsubscribedList.setVisibility(View.GONE);
      viewHolder.unsubscribedContainer.setVisibility(View.GONE);
    }
    else
    {
      viewHolder.unsubscribedList.setLayoutManager(new LinearLayoutManager(activity, 1, false));
      unsubscribedItems = new ArrayList<>();
      for (ContentData data : unsubscribedDatas)
      {
        unsubscribedItems.add(createItem(data));
      }
      viewHolder.unsubscribedList.setAdapter(new ModuleListAdapter(unsubscribedItems, activity));
      // Set visible again because an earlier bind may have hidden them.
      viewHolder.unsubscribedContainer.setVisibility(View.VISIBLE);
      viewHolder.unsubscribedTitle.setVisibility(View.VISIBLE);
      viewHolder.unsubscribedSubtitle.setVisibility(View.VISIBLE);
      viewHolder.unsubscribedList.setVisibility(View.VISIBLE);
      // The combined label of title, subtitle and heading suffix goes on the title container, not
      // on the title view.
      String content_description = String.format("%s %s %s",
          viewHolder.unsubscribedTitle.getText(),
          viewHolder.unsubscribedSubtitle.getText(),
          dictionary.getString(R.string.accessibility_heading));
      viewHolder.unsubscribedTitleContainer.setContentDescription(content_description);
    }
  }

  /**
   * Called once for each entry of a list that is shown, in list order.
   */
  public abstract ModuleItem createItem(ContentData contentData);

  /**
   * Looks up the overlay's views once from the inflated layout. A missing id leaves its field
   * null, and a view of another type makes its cast throw ClassCastException.
   */
  public static final class ViewHolder {
    public final TextView subscribedTitle;
    public final TextView unsubscribedTitle;
    public final TextView unsubscribedSubtitle;
    public final LinearLayout unsubscribedTitleContainer;
    public final FullyExpandedRecyclerView subscribedList;
    public final FullyExpandedRecyclerView unsubscribedList;
    public final View listLayout;
    public final ImageButton closeButton;
    public final View optionsSpinner;
    public final LinearLayout unsubscribedContainer;

    public ViewHolder(View target) {
      listLayout = target.findViewById(R.id.playback_overlay_list_layout);
      subscribedTitle = (TextView) target.findViewById(R.id.playback_overlay_subscribed_title);
      unsubscribedTitle = (TextView) target.findViewById(R.id.playback_overlay_unsubscribed_title);
      unsubscribedSubtitle = (TextView) target.findViewById(R.id.playback_overlay_unsubscribed_subtitle);
      unsubscribedTitleContainer = (LinearLayout) target.findViewById(R.id.options_overlay_unsubscribed_title_container);
      subscribedList = (FullyExpandedRecyclerView) target.findViewById(R.id.playback_overlay_list_subscribed);
      unsubscribedList = (FullyExpandedRecyclerView) target.findViewById(R.id.playback_overlay_list_unsubscribed);
      LinearLayout sub_side = (LinearLayout) target.findViewById(R.id.subscribed_container);
      unsubscribedContainer = (LinearLayout) target.findViewById(R.id.unsubscribed_container);
      closeButton = (ImageButton) target.findViewById(R.id.playback_overlay_btn_close);
      optionsSpinner = target.findViewById(R.id.options_spinner);
    }
  }
}
