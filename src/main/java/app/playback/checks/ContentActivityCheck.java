package app.playback.checks;

import android.app.Activity;

import com.symerex.client.connect.core.datasources.ContentData;

import io.reactivex.rxjava3.core.Observable;

/**
 * The location step for a content item: linear content (channels and their programs) may only
 * play where the user's location allows, which the location check asks on the activity; other
 * content passes. Failing it is error 3.
 */
public final class ContentActivityCheck implements PlaybackCheck {
    public final ContentData content;
    public final LocationCheck locationCheck;

    public ContentActivityCheck(ContentData content, Activity activity) {
        this.content = content;
        this.locationCheck = new LocationCheck(activity);
    }

    private boolean needsLocation() {
        return content != null && content.isLinear();
    }

    @Override
    public int getPriority() {
        return locationCheck.getPriority();
    }

    @Override
    public Observable<Boolean> check() {
        return needsLocation() ? locationCheck.check() : Observable.just(true);
    }

    @Override
    public Observable<Boolean> checkStrict() {
        return needsLocation() ? locationCheck.checkStrict() : Observable.just(true);
    }

    @Override
    public boolean isRequired() {
        return needsLocation() && locationCheck.isRequired();
    }
}
