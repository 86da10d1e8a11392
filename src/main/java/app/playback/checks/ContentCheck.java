/*
 * Decides whether content may play given where the viewer is, after reporting to analytics for
 * programs and channels. Its priority is 15 and it is not required, so execute() in PlaybackCheck
 * always runs check() and never checkStrict().
 */
package app.playback.checks;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.util.ConnectUtils;

import app.analytics.Analytics;
import app.core.AppComponent;
import app.media.url.ContentUtil;

import io.reactivex.rxjava3.core.Observable;

public final class ContentCheck implements PlaybackCheck {
   public final ContentData content;

   @Override
   public int getPriority() {
      return 15;
   }

   @Override
   public Observable<Boolean> check() {
      Logger2.getInstance().info("PLAYBACKSEQUENCE", "In / out of home check");
      ContentData content = this.content;
      // A null content skips the analytics report but still goes through the out-of-home test
      // below.
      if (content != null) {
         ContentData.Type type = content.type;
         if (type == ContentData.Type.PROGRAM || type == ContentData.Type.CHANNEL) {
            ((AppComponent)AppManager.dependencies).getAnalytics();
            Analytics.ClientLogger.report();
         }
      }

      Observable<Boolean> result;
      // Playback is refused only when both conditions hold. In home, the result is true whatever
      // the content; out of home, it is true only if the content allows it.
      if (ConnectUtils.isOutOfHome() && !ContentUtil.isAvailableOutOfHome(content)) {
         result = Observable.just(false);
      } else {
         result = Observable.just(true);
      }

      return result;
   }

   @Override
   public Observable<Boolean> checkStrict() {
      // Never reached through execute(), because isRequired() is false.
      return Observable.just(false);
   }

   @Override
   public boolean isRequired() {
      return false;
   }

   public ContentCheck(ContentData content) {
      this.content = content;
   }
}
