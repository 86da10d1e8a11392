package app.launch;

import android.app.Activity;

import rx.Single;

/**
 * Loads a result that needs the user on an activity, such as the parental PIN check before
 * restricted content plays. The text describes what the result is for.
 */
public interface ActivityLoader {
    Single load(Activity activity, String text);
}
