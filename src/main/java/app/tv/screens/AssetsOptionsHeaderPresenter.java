/*
 * A Leanback row header presenter with its own layout that makes each bound header view focusable
 * when the app's UI config asks for it.
 */
package app.tv.screens;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.symerex.client.connect.core.AppManager;
import com.summitbroadband.tv.platform.R;

public final class AssetsOptionsHeaderPresenter extends RowHeaderPresenter {
   public AssetsOptionsHeaderPresenter() {
      super(R.layout.tv_assets_options_header_layout, false);
   }

   @Override
   public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
      super.onBindViewHolder(vh, item);
      // Focusability is only turned on here, never off, so a recycled view keeps it.
      if (AppManager.bootstrap.getUiConfig().isHeaderFocusable()) {
         vh.view.setFocusable(true);
      }

   }
}
