/*
 * Carries out the action named by the path of a deep link URI: launching the target app, killing
 * this process, clearing stored data, or a log upload. The path is compared against four string
 * resources, and any other path, or a URI with no path, is only logged. Launching with a new
 * server logs the user out, clears app data, rebuilds dependencies and then broadcasts the launch
 * action. Clearing the cache wipes files, default preferences and six vending tables before the
 * same logout and relaunch sequence. Every launch ends in startTargetApp, which broadcasts the
 * launch action string.
 */
package com.symerex.client.connect.core.lmao

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.preference.PreferenceManager
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.db.VendingDatabase
import com.summitbroadband.tv.platform.R
import java.io.File
import java.sql.SQLException

/**
 * Holds no state, so an instance can be created for each deep link.
 */
class LmaoDeeplinkHandler {
    /**
     * withNewServer changes only the launch action; the other three actions ignore it.
     */
    fun handleDeeplink(activity: Activity, lmaoUri: Uri, withNewServer: Boolean) {
        // Make sure URI has path assigned
        if (StringUtils.hasText(lmaoUri.path)) {
            // the path of the uri is the action (launch, kill etc)
            val pathOfUri = lmaoUri.path
            // The path must equal one of the four resource strings exactly; a path that matches
            // none falls through to the debug log below.
            if (pathOfUri == activity.getString(R.string.lmao_launch_target_app) ||
                    pathOfUri == activity.getString(R.string.lmao_kill_target_app) ||
                    pathOfUri == activity.getString(R.string.lmao_clear_target_app_cache) ||
                    pathOfUri == activity.getString(R.string.lmao_upload_logs)) {
                // Same value as pathOfUri; the branches below pick one of the four actions already
                // accepted above.
                val action = lmaoUri.path
                if (action == activity.getString(R.string.lmao_launch_target_app)) {
                    // With a new server, the relaunch waits inside the logout callback, so app
                    // data is cleared and dependencies are rebuilt only after the session is gone.
                    if (withNewServer) {
                        val appDependencies = AppManager.dependencies as AppComponent
                        appDependencies.sessionHelper.logUserOut {
                            ConnectUtils.clearAppData(activity.applicationContext, Constants.CACHE_CLEAR_KEY)
                            // Dependencies are rebuilt only when a bootstrap exists; otherwise the
                            // old graph is kept and the app is still started.
                            if (AppManager.bootstrap != null) {
                                AppManager.initDependencies()
                            }
                            startTargetApp(activity)
                        }
                    } else {
                        startTargetApp(activity)
                    }
                } else if (action == activity.getString(R.string.lmao_kill_target_app)) {
                    Logger2.getInstance().info(TAG, "Killing application as it is launched from LMAO app")
                    // Ends this process immediately, so nothing after this call in the branch
                    // runs.
                    android.os.Process.killProcess(android.os.Process.myPid()) // Kill process itself ;)
                } else if (action == activity.getString(R.string.lmao_clear_target_app_cache)) {
                    Logger2.getInstance().info(TAG, "Clearing app cache and killing application as it is launched from LMAO app")
                    // The clear-cache action string is broadcast as an intent action before any
                    // local data is removed.
                    val lmaoClearTargetAppCacheAction: String = activity.getString(R.string.lmao_clear_target_app_cache)
                    val intent = Intent()
                    intent.action = lmaoClearTargetAppCacheAction
                    activity.sendBroadcast(intent)
                    // Deletes only the direct entries of filesDir; File.delete does not remove a
                    // directory that still has contents.
                    for (file: File in activity.applicationContext.filesDir.listFiles()) {
                        file.delete()
                    }
                    val settings: SharedPreferences =
                            PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
                    // apply commits the cleared preferences asynchronously, so the clearing may
                    // still be in progress when the steps below run.
                    settings.edit().clear().apply()
                    // vending DB
                    VendingManager.getInstance()
                    // The vending database singleton is created here when absent, so the deletes
                    // below always have an instance.
                    if (VendingDatabase.instance == null) {
                        VendingDatabase.instance = VendingDatabase(activity.applicationContext)
                    }
                    val vendingDatabase = VendingDatabase.instance!!
                    val dbHelper = vendingDatabase.helper
                    try {
                        vendingDatabase.database = dbHelper.writableDatabase
                        vendingDatabase.database.beginTransaction()
                        // The where clause "1" is true for every row, so each of these six calls
                        // empties its whole table.
                        vendingDatabase.database.delete("offer", "1", null)
                        vendingDatabase.database.delete("purchase", "1", null)
                        vendingDatabase.database.delete("purchase_content", "1", null)
                        vendingDatabase.database.delete("purchase_mhd", "1", null)
                        vendingDatabase.database.delete("purchase_expired_trial", "1", null)
                        vendingDatabase.database.delete("response", "1", null)
                        // Reached only when all six deletes succeed; if any throws, endTransaction
                        // rolls back every delete in the batch.
                        vendingDatabase.database.setTransactionSuccessful()
                    } catch (e: SQLException) {
                        VendingDatabase.logger.error(e.message)
                    } catch (ex: SQLiteException) {
                        VendingDatabase.logger.error(ex.message)
                    } finally {
                        // endTransaction runs on both paths, committing when marked successful and
                        // rolling back otherwise.
                        vendingDatabase.database.endTransaction()
                    }
                    dbHelper.close()

                    Logger2.getInstance().debug(TAG, "Log user out")
                    val dependencies = AppManager.dependencies as AppComponent
                    // Same sequence as a launch with a new server: log out, clear app data,
                    // rebuild dependencies when a bootstrap exists, then relaunch.
                    dependencies.sessionHelper.logUserOut {
                        ConnectUtils.clearAppData(activity.applicationContext, Constants.CACHE_CLEAR_KEY)
                        if (AppManager.bootstrap != null) AppManager.initDependencies()
                        startTargetApp(activity)
                    }
                } else if (action == activity.getString(R.string.lmao_upload_logs)) {
                    // No logs are uploaded here; the action only shows a fixed long toast.
                    ToastHelper.showToast(activity, "File logs disabled! Set ConfigureLog4J.ENABLE_FILE to TRUE", ToastHelper.Duration.LONG, 24)
                }
            } else {
                Logger2.getInstance().debug(TAG, "Invalid deeplinking URL: $lmaoUri")
            }
        } else {
            Logger2.getInstance().debug(TAG, "Invalid deeplinking URL: $lmaoUri")
        }
    }

    companion object {
        private const val TAG = "a"

        /**
         * Broadcasts the launch action string, the last step of both the launch and the
         * clear-cache paths.
         */
        private fun startTargetApp(activity: Activity) {
            Logger2.getInstance().info(TAG, "Starting application from LMAO app")
            val lmaoLaunchTargetAppAction: String = activity.getString(R.string.lmao_launch_target_app)
            val intent = Intent()
            intent.action = lmaoLaunchTargetAppAction
            activity.sendBroadcast(intent)
        }
    }
}
