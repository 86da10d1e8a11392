package com.symerex.client.connect.mobile

import alert.ErrorAlert
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.media3.exoplayer.z_2
import androidx.viewpager.widget.ViewPager
import app.dispatch.TaskDispatcher
import com.symerex.client.connect.core.BaseActivity
import com.symerex.client.connect.core.log.Logger2
import com.summitbroadband.tv.platform.R

/**
 * The phone and tablet main screen: the app's sections as tabs of a pager, with a side drawer.
 * "goto_featured" in the intent opens the first (featured) tab. Back twice within two seconds
 * leaves the app.
 */
class MainActivity : BaseActivity(), BaseSettingsFragment.Navigator {

    companion object {
        const val TAG = "MainActivity"

        /** Tags and classes of the tabs, in the order they are shown. */
        @JvmField
        val TABS: List<Pair<String, String>> = listOf(
            "featured" to "com.symerex.client.connect.mobile.tablet.FeaturedFragment",
            "live" to "com.symerex.client.connect.mobile.epg.LiveFragment",
            "movies" to "com.symerex.client.connect.mobile.movies.MoviesFragment",
            "recordings" to "com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment",
        )

        /** How long the "back again to exit" notice waits for the second back, in ms. */
        const val EXIT_DELAY_MS = 2000L
    }

    lateinit var tabAdapter: TabAdapter
    lateinit var viewPager: TabViewPager
    lateinit var drawerView: View
    lateinit var drawerController: DrawerController

    /** Opens what the side menu's entries name, and the settings screens by route. */
    lateinit var menuRouter: com.symerex.client.connect.mobile.menu.MenuRouter

    /** The tag of the tab shown now. */
    var currentTabTag: String? = null

    /** Whether the drawer is (being) open. */
    var isDrawerOpen: Boolean = false

    /** True between the first and second back press. */
    var exitPending: Boolean = false
    lateinit var exitNotice: Toast

    private val handler = Handler(Looper.getMainLooper())
    private val errorListener = z_2(this, 12)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shell_activity_main)
        viewPager = findViewById(R.id.shell_main_pager)
        drawerView = findViewById(R.id.shell_main_drawer)
        drawerController = DrawerController(findViewById(R.id.shell_main_drawer_layout))
        menuRouter = com.symerex.client.connect.mobile.menu.MenuRouter(this, drawerView as android.view.ViewGroup, findViewById(R.id.shell_main_drawer_layout))
        tabAdapter = TabAdapter(supportFragmentManager, TABS)
        viewPager.adapter = tabAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentTabTag = tabAdapter.tabTags[position]
            }
        })
        currentTabTag = tabAdapter.tabTags.firstOrNull()
        exitNotice = Toast.makeText(this, R.string.shell_press_back_to_exit, Toast.LENGTH_SHORT)
        if (intent.getBooleanExtra("goto_featured", false)) {
            viewPager.setCurrentItem(0)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        if (isDrawerOpen) {
            isDrawerOpen = false
            drawerController.toggle(drawerView, true)
            return
        }
        if (exitPending) {
            handler.removeCallbacksAndMessages(null)
            exitPending = false
            exitNotice.cancel()
            finish()
            return
        }
        exitPending = true
        exitNotice.show()
        handler.postDelayed(TaskDispatcher(this, 16), EXIT_DELAY_MS)
    }

    override fun navigate(route: String, key: String?, args: Bundle?) = menuRouter.navigate(route, key, args)

    /** The search opens over the tabs. */
    override fun onSearchRequested(): Boolean {
        navigate("search", null, null)
        return true
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun logScreenView(screenName: String?) {
        Logger2.getInstance().debug(TAG, "screen view {}", screenName)
    }

    override fun getOnErrorListener(): ErrorAlert.OnErrorListener = errorListener

    /** Reloads the tab shown now, when it can reload. */
    override fun refreshUI(message: String?) {
        val index = tabAdapter.tabTags.indexOf(currentTabTag)
        val tab = tabAdapter.fragments[index]
        if (tab is com.symerex.client.connect.mobile.home.RecyclerTabFragment) {
            tab.reloadContent()
        }
    }

    /** The tabs: the fragment of each is made when first shown and kept by its position. */
    class TabAdapter(fm: FragmentManager, private val tabs: List<Pair<String, String>>) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        @JvmField
        val tabTags: List<String> = tabs.map { it.first }

        /** The fragment of each tab made so far, by position. */
        @JvmField
        val fragments: MutableMap<Int, Fragment?> = HashMap()

        override fun getItem(position: Int): Fragment {
            val fragment = Class.forName(tabs[position].second).getDeclaredConstructor().newInstance() as Fragment
            fragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int = tabs.size

        override fun getPageTitle(position: Int): CharSequence = tabTags[position]
    }

    /** Opens and closes the side drawer. */
    class DrawerController(private val drawerLayout: DrawerLayout) {
        /** Opens [drawer] when it is closed, else closes it. */
        fun toggle(drawer: View, animate: Boolean) {
            if (drawerLayout.isDrawerOpen(drawer)) {
                drawerLayout.closeDrawer(drawer, animate)
            } else {
                drawerLayout.openDrawer(drawer, animate)
            }
        }
    }
}
