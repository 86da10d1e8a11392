package app.launch;

import android.app.Activity;

import rx.p_2;

/**
 * Loads a value for an activity and a string key.
 */
public interface ActivityLoader {

  /**
   * Loads the value for the passed in activity and key.
   *
   * @param activity the activity being requested
   * @param extra extra text, if any.
   * @return the loaded value.
   */
  p_2 load(Activity activity, String extra);
}
