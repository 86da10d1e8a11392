package com.symerex.client.connect.tv.launcher.apps

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Binder
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Lists the apps installed on the device that can be started from the launcher: TV (leanback)
 * apps, and other launcher apps not already listed. When apps are installed, removed or changed,
 * it sends the local broadcast [APP_LIST_INVALIDATED] so screens reload the list.
 */
class LaunchItemsManager : Service() {

    /** Handed to bound clients in this process. */
    inner class LocalBinder : Binder() {
        val outer: LaunchItemsManager
            get() = this@LaunchItemsManager
    }

    private val binder = LocalBinder()

    private val packageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(APP_LIST_INVALIDATED))
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED)
        filter.addDataScheme("package")
        registerReceiver(packageReceiver, filter)
    }

    override fun onDestroy() {
        unregisterReceiver(packageReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /** The launchable apps, read from the package manager now (this can take a while). */
    fun loadApps(): List<AppItem> {
        val pm = packageManager
        val items = LinkedHashMap<String, AppItem>()
        for (category in arrayOf(Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER)) {
            val query = Intent(Intent.ACTION_MAIN).addCategory(category)
            for (info in pm.queryIntentActivities(query, 0)) {
                val key = info.activityInfo.packageName
                if (!items.containsKey(key)) {
                    items[key] = toItem(pm, info, category)
                }
            }
        }
        return ArrayList(items.values)
    }

    private fun toItem(pm: PackageManager, info: ResolveInfo, category: String): AppItem {
        val activity = info.activityInfo
        val intent = Intent(Intent.ACTION_MAIN)
            .addCategory(category)
            .setClassName(activity.packageName, activity.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val icon = activity.loadBanner(pm) ?: activity.loadIcon(pm)
        return AppItem(info.loadLabel(pm), icon, intent)
    }

    companion object {
        const val APP_LIST_INVALIDATED = "LaunchItemsManager.APP_LIST_INVALIDATED"

        /** Writes a debug line of the launcher's app list. */
        @JvmStatic
        fun log(message: String) {
            com.symerex.client.connect.core.log.Logger2.getInstance().debug("LaunchItemsManager", message)
        }
    }
}
