package app.di;

import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import strings.Dictionary;

/**
 * The app's shared services as the browse screens reach them through AppManager.dependencies
 * ({@link app.core.AppComponent} is the implementation).
 */
public interface AppDependencies {
    /** The client configuration the server sent. */
    ClientConfig getClientConfig();

    /** The app's localized strings. */
    Dictionary getStrings();
}
