package di;

import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.recording.RecordingManager;

import localization.Dictionary;
import prefs.PrefsModel;

/**
 * What the mobile screens take from the app's dependency graph (AppManager.getDependencyProvider()).
 * Declared in Java so that Kotlin callers of the graph (a Java class) may still read these as
 * properties (dependencies.prefsModel, dependencies.profileManager).
 */
public interface AppDependencyProvider {
    /** The texts of the app in the user's language. */
    Dictionary getLocalizer();

    /** The user's recordings. */
    RecordingManager getRecordingManager();

    /** The personalization (recents) model of the signed-in user. */
    PrefsModel getPrefsModel();

    /** The sign-in state and session. */
    LoginController getLoginManager();

    /** The user's profiles and the active one. */
    ProfileManager getProfileManager();
}
