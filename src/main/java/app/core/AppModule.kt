package app.core

import com.symerex.client.connect.core.AppManager

/**
 * Application module holding the application manager.
 */
class AppModule(val appManager: AppManager)
