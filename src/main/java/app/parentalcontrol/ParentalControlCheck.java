package app.parentalcontrol;

import android.app.Activity;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;

import app.launch.ActivityLoader;
import app.launch.StepFunction;
import app.playback.checks.PlaybackCheck;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.SingleSource;

/**
 * The parental control step: restricted content plays only after the parental PIN is entered,
 * which the loader asks for on the activity. Other content passes at once. Failing it is error
 * 12 (the PIN was not given), which shows no alert.
 */
public final class ParentalControlCheck implements PlaybackCheck {
    public final ActivityLoader loader;
    public final Activity activity;
    public final ContentData content;

    public ParentalControlCheck(ActivityLoader loader, Activity activity, ContentData content) {
        this.loader = loader;
        this.activity = activity;
        this.content = content;
    }

    private boolean isRestricted() {
        return content != null && content.isRestricted;
    }

    @Override
    public int getPriority() {
        return 12;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<Boolean> check() {
        if (!isRestricted()) {
            return Observable.just(true);
        }
        if (loader == null) {
            Logger2.getInstance().warn("PLAYBACKSEQUENCE", "No PIN loader for restricted content");
            return Observable.just(false);
        }
        Logger2.getInstance().info("PLAYBACKSEQUENCE", "Parental control check");
        String id = content.id != null ? content.id : "";
        return Observable.just(id)
                .flatMapSingle(contentId -> (SingleSource<Boolean>) new StepFunction(this, 3).apply(contentId));
    }

    @Override
    public Observable<Boolean> checkStrict() {
        return check();
    }

    @Override
    public boolean isRequired() {
        return isRestricted();
    }
}
