/*
 * Binds a heading cell whose data is a plain String name. The cell shows the name aligned to the
 * start, with left padding from the details dimension and no padding on the other sides. Its
 * content description pairs the name with a localized heading label for accessibility services.
 */
package app.ui.sections;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.j_2;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import app.core.AppComponent;
import app.modules.RowFactory;
import selection.PlaybackListener;

public final class NetworkDetailsSectionDelegate extends RowFactory {

   public static final class NetworkDetailsViewHolder extends RecyclerView.ViewHolder {
       public final TextView titleView;

        public NetworkDetailsViewHolder(View view) {
            super(view);
            titleView = (TextView)view.findViewById(R.id.cell_txt_title);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = j_2.d(parent, R.layout.activity_network_details_section_cell, parent, false);
        return new NetworkDetailsSectionDelegate.NetworkDetailsViewHolder(view);
    }

    @Override
    public void bindViewHolder(Object data, RecyclerView.ViewHolder holder, Activity activity, PlaybackListener videoPlaybackListener) {
       // The data must be a String, or the cast throws ClassCastException.
       String name = (String) data;
       NetworkDetailsSectionDelegate.NetworkDetailsViewHolder viewholder = (NetworkDetailsSectionDelegate.NetworkDetailsViewHolder) holder;
       TextView title = viewholder.titleView;

       title.setText(name);

       // The cast requires the title's parent in the cell layout to be a LinearLayout.
       LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
       // Start gravity follows the layout direction, so the title sits left in left-to-right
       // locales and right in right-to-left ones.
       params.gravity = Gravity.START;
       title.setLayoutParams(params);

       String label = ((AppComponent) AppManager.dependencies).getStringProvider().getString(R.string.accessibility_heading);
       // The description adds the heading label to the name, so screen readers announce the cell
       // as a heading.
       title.setContentDescription(StringUtils.combine(name, label));

       int paddingSize = activity.getResources().getDimensionPixelSize(R.dimen.details_padding_left_right);
       // Only the left padding is set. Top, right and bottom become zero, replacing any padding
       // from the layout.
       title.setPadding(paddingSize, 0, 0, 0);
    }
}
