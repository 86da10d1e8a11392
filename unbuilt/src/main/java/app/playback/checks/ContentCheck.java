package app.playback.checks;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.util.ConnectUtils;

import app.analytics.Analytics;
import app.core.AppComponent;
import app.media.url.ContentUtil;

import ef.j_2;

public final class ContentCheck implements PlaybackCheck {
   public final ContentData content;

   @Override
   public int getPriority() {
      return 15;
   }

   @Override
   public j_2<Boolean> check() {
      Logger2.getInstance().info("PLAYBACKSEQUENCE", "In / out of home check");
      ContentData content = this.content;
      // The analytics report fires only for PROGRAM or CHANNEL content. Null content skips it.
      if (content != null) {
         ContentData.Type type = content.contentType;
         if (type == ContentData.Type.PROGRAM || type == ContentData.Type.CHANNEL) {
            ((AppComponent)AppManager.dependencies).getAnalytics();
            Analytics.ClientLogger.report();
         }
      }

      j_2<Boolean> result;
      // Fails only when out of home and the content is not available out of home. In home it
      // always passes.
      if (ConnectUtils.isOutOfHome() && !ContentUtil.isAvailableOutOfHome(content)) {
         result = j_2.i(false);
      } else {
         result = j_2.i(true);
      }

      return result;
   }

   @Override
   public j_2<Boolean> checkStrict() {
      return j_2.i(false);
   }

   @Override
   public boolean isRequired() {
      return false;
   }

   public ContentCheck(ContentData content) {
      this.content = content;
   }
}
