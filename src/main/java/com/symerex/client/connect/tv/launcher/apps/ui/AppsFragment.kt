/*
 * Builds the launcher's apps screen by binding to the LaunchItemsManager service, loading its app
 * list off the main thread and turning it into Leanback rows shown by a child BrowseAllFragment.
 * Once the service connects, the fragment loads the list and listens for a local invalidation
 * broadcast that triggers a reload. Each load drops blacklisted packages, pulls configured
 * packages into a featured row, sorts the rest, removes this app's own package from them and
 * splits them into rows of four. rowsAdapter is created in onCreate and shared with the browse
 * fragment, so each load updates the screen by replacing its rows. onDestroy cancels the pending
 * load, drops the receiver and unbinds.
 */
package com.symerex.client.connect.tv.launcher.apps.ui

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.recyclerview.widget.RecyclerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.browse.BrowseAllFragment
import app.tv.cards.InlineContentRowPresenter
import com.symerex.client.cache.CacheLoader
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.tv.launcher.apps.AppItem
import com.symerex.client.connect.tv.launcher.apps.AppItemComparator
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import listeners.ItemClickListener
import localization.Dictionary
import app.ui.ViewSetup
import rx.Single
import rx.Subscription
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers

class AppsFragment : BaseMenuFragment() {

    /**
     * Resolved once at construction; the cast throws if the app component is not an AppComponent.
     */
    private val strings : Dictionary = (AppManager.component as AppComponent).dictionary()

    /**
     * Created in onCreate before any view exists, so onViewCreated can hand it to the browse
     * fragment and later loads can fill it.
     */
    private var rowsAdapter: ArrayObjectAdapter? = null
    private val presenter = AppItemLeanbackPresenter()

    /**
     * Holds the running load so a newer load or onDestroy can cancel it.
     */
    private var subscription : Subscription? = null

    /**
     * Set only while the service is connected; loadApps does nothing while it is null.
     */
    private var itemsManager : LaunchItemsManager? = null
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a connection that was made.
     */
    private var bound : Boolean = false

    override fun getSectionName(): String {
        return "APPS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rowPresenter = InlineContentRowPresenter(RecyclerView.RecycledViewPool())

        val presenterSelector = ClassPresenterSelector()
        presenterSelector.addClassPresenter(ListRow::class.java, rowPresenter)
        ViewSetup.setupSelector(presenterSelector)

        rowsAdapter = ArrayObjectAdapter(presenterSelector)
        // BIND_AUTO_CREATE creates the service if needed; the list is loaded from
        // onServiceConnected, not here.
        bound = context!!.bindService(
            Intent(
                context,
                LaunchItemsManager::class.java
            ), serviceConnection, Context.BIND_AUTO_CREATE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.module_container_layout,
            container, false
        )
    }

    private fun loadApps() {
        Logger.getInstance().log("Apps", "Loading apps...")
        itemsManager?.apply {
            // Cancels any earlier load first so only the latest result updates the rows.
            subscription?.unsubscribe()
            // The loader runs on the io scheduler with the bound service, and results arrive on
            // the main thread, where the adapter is changed.
            subscription = Single.fromCallable(CacheLoader<List<AppItem>>(this, 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { apps ->
                        Logger.getInstance().log("Apps", "Loaded Apps: $apps")
                        // If the fragment has been detached its context is null and the result is
                        // dropped.
                        context?.apply {
                            val context = this
                            val resources = resources

                            // Copied into a set so blacklisted and featured items can be removed
                            // without touching apps; equal items collapse into one.
                            val workingList = apps.toMutableSet()
                            val blacklist = resources.getStringArray(R.array.launcher_app_blacklist)
                            val featuredOrdering =
                                resources.getStringArray(R.array.launcher_featured_app_order)

                            // Keyed by package name; when several apps share a package the map
                            // keeps the last one, so the lookups below find only that one.
                            val packageMap = apps.associateBy {
                                it.intent?.component?.packageName
                            }.toMutableMap()

                            // remove blacklisted
                            blacklist.forEach { pkg ->
                                packageMap[pkg]?.let {
                                    workingList.remove(it)
                                }
                            }

                            // make featured list
                            val featured = featuredOrdering.mapNotNull { pkg ->
                                packageMap[pkg]?.apply {
                                    // Removed from the working list so a featured app is not
                                    // repeated in the all-apps rows; the result keeps the order of
                                    // the featured array and skips packages absent from the map.
                                    workingList.remove(this)
                                }
                            }

                            val sorted = workingList.sortedWith(AppItemComparator())
                            val selfPackage = context.packageName
                            val filtered =
                                sorted.filterNot {
                                    // Items with no component are kept, because a null package
                                    // name never equals this app's package.
                                    it.intent?.component?.packageName.equals(
                                        selfPackage,
                                        ignoreCase = true
                                    )
                                }

                            // now we have the featured items, and the filtered, sorted list for the rest
                            val rows = mutableListOf<ListRow>()

                            // Returns null for an empty list so no empty row is added; chunks are
                            // never empty, so this only matters for the featured row.
                            fun headerForList(
                                items : List<AppItem>,
                                index : Long,
                                headerText: String? = null
                            ) : ListRow? {
                                if (items.isNotEmpty()) {
                                    val listRowAdapter = ArrayObjectAdapter(presenter)
                                    listRowAdapter.setItems(items, null)
                                    val header =
                                        headerText?.let { HeaderItem(0, it) }
                                    return ListRow(index, header, listRowAdapter)
                                }
                                return null
                            }

                            // The featured row takes row id 0 and the featured section title.
                            headerForList(featured, 0, strings.getString(R.string.tv_featured_apps_section_title))?.apply {
                                rows.add(this)
                            }

                            // Example: 10 remaining apps give chunks of 4, 4 and 2 with row ids 1,
                            // 2 and 3, and only the row with id 1 gets the all-apps title.
                            filtered.chunked(4).forEachIndexed { index, apps ->
                                headerForList(
                                    apps, index + 1L,
                                    if (index == 0) strings.getString(R.string.tv_all_apps_section_title) else null
                                )?.apply {
                                    rows.add(this)
                                }
                            }

                            // With no diff callback the adapter swaps in the whole new row list at
                            // once.
                            rowsAdapter?.setItems(rows, null)
                        }
                    }, { error ->
                        Logger.getInstance().log("Apps", "Failed to load apps: $error")
                    }
                )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled first so no pending result reaches the adapter after destruction.
        subscription?.unsubscribe()
        subscription = null
        context?.apply {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(appBroadcastReceiver)
        }
        // Unbinds only if onCreate's bindService succeeded.
        if (bound) {
            context?.unbindService(serviceConnection)
            bound = false
        }
    }

    private val appBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.getInstance().log("Apps", "Received App Invalidation Broadcast")
            // Each broadcast starts a fresh load, which cancels any load still running.
            loadApps()
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            // The cast throws unless the binder is LaunchItemsManager's LocalBinder.
            itemsManager = (service as LaunchItemsManager.LocalBinder).outer

            Logger.getInstance().log("Apps", "Apps Service Connected.")

            // itemsManager is set above first because loadApps skips loading while it is null.
            loadApps()

            context?.apply {
                // Registered after the first load so later invalidations of the app list trigger
                // reloads.
                LocalBroadcastManager.getInstance(this).registerReceiver(appBroadcastReceiver, IntentFilter("LaunchItemsManager.APP_LIST_INVALIDATED"))
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // Clearing the manager makes loadApps a no-op until the service reconnects.
            itemsManager = null
            Logger.getInstance().log("Apps", "Apps Service Disconnected.")

            context?.apply {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(appBroadcastReceiver)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After re-creation the child fragment manager restores the browse fragment by tag, but
        // the adapter and click listener belong to this instance, so they are set again here.
        val restoredFragment =
            childFragmentManager.findFragmentByTag(LEANBACK_APPS_FRAGMENT_TAG) as? BrowseAllFragment
        // True whenever any fragment carries the tag, even one that is not a BrowseAllFragment;
        // then nothing is re-attached and no new fragment is added.
        val wasRestored = childFragmentManager.findFragmentByTag(LEANBACK_APPS_FRAGMENT_TAG) != null
        restoredFragment?.apply {
            adapter = rowsAdapter
            onItemViewClickedListener = itemClickListener
            rowsSupportFragment?.setOnItemViewClickedListener(onItemViewClickedListener)
        }
        // Only a first creation adds a browse fragment; replace swaps out whatever the container
        // held.
        if (!wasRestored) {
            val browseFragment = BrowseAllFragment()
            val menuTitle = strings.getString(R.string.apps_menu)
            browseFragment.title = menuTitle

            browseFragment.titleViewAdapter?.setTitle(menuTitle)
            browseFragment.adapter = rowsAdapter

            if (browseFragment.onItemViewClickedListener !== itemClickListener) {
                browseFragment.onItemViewClickedListener = itemClickListener
                // The safe call skips the rows fragment while it is null.
                browseFragment.rowsSupportFragment?.setOnItemViewClickedListener(browseFragment.onItemViewClickedListener)
            }

            val ft = childFragmentManager.beginTransaction()
            ft.replace(
                R.id.module_fragment_container,
                browseFragment,
                LEANBACK_APPS_FRAGMENT_TAG
            )
            // commit is asynchronous, so the browse fragment is added after this method returns.
            ft.commit()
        }
    }

    /**
     * Initialized at construction, so it exists by the time onViewCreated hands it to the browse
     * fragment.
     */
    private val itemClickListener = ItemClickListener(this, 1)

    companion object {
        private const val defaultPosition = 0
        // Used both to add the browse fragment and to find it again after restoration.
        private const val LEANBACK_APPS_FRAGMENT_TAG = "LeanbackAppsFragment"
    }
}
