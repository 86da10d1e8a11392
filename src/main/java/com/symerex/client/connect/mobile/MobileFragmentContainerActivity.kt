/*
 * Shows one fragment chosen by the launching intent's URI: either a sub-navigation child page
 * built from intent extras, or the episode list of a recorded series. initFragment matches "/" +
 * host + path against route strings from the dictionary. On a match, it replaces the container's
 * content, sets up the toolbar with up navigation and the page title, and marks the first content
 * view as a heading for accessibility. It runs after the layout is set in onCreate and again on
 * each refreshUI. A URI that matches neither route leaves the container empty.
 */
package com.symerex.client.connect.mobile

import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import alert.ErrorAlert
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.mobile.home.subnav.SubNavigationChildFragment
import com.symerex.client.connect.mobile.recordings.SeriesRecordingsListFragment
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import actions.ContentAction
import datasources.TileSourceFactory
import text.Dictionary

class MobileFragmentContainerActivity() : SeriesOptionsView() {

    fun initFragment() {
        val dict: Dictionary = (AppManager.dependencies as AppComponent).getDictionary()
        val deepLinkFragmentPair = dict.getString(R.string.path_sub_navigation_child_page).let {
            // The app's routes put the path's first segment in the host (summittv://sub_navigation/child_page).
            if (intent?.data?.let { data -> "/" + data.host + data.encodedPath } == it) {
                // Missing extras become empty strings, so ContentAction always gets four non-null
                // values.
                val pageArgs: ContentAction = intent.let { intent ->
                    ContentAction(
                        intent.getStringExtra("sub_navigation_page_title")?:"",
                        intent.getStringExtra("sub_navigation_page_source_query")?:"",
                        intent.getStringExtra("sub_navigation_page_item_template")?:"",
                        intent.getStringExtra("sub_navigation_page_search_ref_types")?:""
                    )
                }
                val dataSourceFactory = TileSourceFactory(pageArgs)
                SubNavigationChildFragment(dataSourceFactory) to dataSourceFactory.pageArgs.title
            } else if ("/" + intent?.data?.host + "/%s" == dict.getString(R.string.path_series_recording_details)) {
                // A recorded series (RecordingActionsPresenter.openSeriesDetails): its episodes, under the series' name.
                val seriesId = intent.data?.lastPathSegment
                SeriesRecordingsListFragment.newInstance(seriesId, true) to (RecordingUtils.getSeriesRecordings(seriesId).firstOrNull()?.series_name ?: "")
            } else {
                // With no match, nothing is committed and the toolbar is left untouched.
                null
            }
        }

        deepLinkFragmentPair?.let { (fragment, title) ->
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment, null)
                .commit()
            // Called before supportActionBar is read; the title and up button below are set only
            // when that bar is non-null.
            initToolbar()

            // Combines the title with the dictionary's accessibility heading text, so screen
            // readers announce the title as a heading.
            val contentDescription = StringUtils.heading(
                title,
                (AppManager.dependencies as AppComponent).getDictionary().getString(R.string.accessibility_heading)
            )
            val actionBar = supportActionBar
            actionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.show()
                it.setTitle(title)
                // Guards against an empty content container before labelling its first child.
                if (contentContainer.childCount > 0) {
                    contentContainer.getChildAt(0).contentDescription = contentDescription
                }
            }
        }
    }

    /**
     * No error listener is supplied to the superclass.
     */
    override fun getOnErrorListener(): ErrorAlert.ErrorListener? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_fragment_container)
        initFragment()
    }

    /**
     * toastMessage is ignored; a refresh rebuilds the page from the same intent and replaces the
     * fragment again.
     */
    override fun refreshUI(toastMessage: String?) {
        initFragment()
    }

    /**
     * Every page this activity shows reports the same fixed screen name.
     */
    override fun getScreenName(): String {
        return "See All"
    }
}
