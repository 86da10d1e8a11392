/*
 * Runs one deferred action on a single stored object, with taskId choosing the branch and the cast
 * applied to curtask. The object's type must match its id's branch, or the cast throws
 * ClassCastException when run() executes. Ids 2 and 10 throw NullPointerException. Any id not
 * listed, including 1, 3 to 8, 11, negatives and 29 upward, falls to the ManageRecordingFragment
 * branch.
 */
package app.dispatch

import alert.ErrorAlert
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import androidx.leanback.widget.BaseGridView
import androidx.core.app.ActivityCompat
import androidx.profileinstaller.ProfileInstaller
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ListRowPresenter
import androidx.recyclerview.widget.RecyclerView
import app.browse.BrowseBaseFragment
import app.tv.cards.InlineContentRowPresenter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import android.app.Dialog
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.mobile.MainActivity
import com.symerex.client.connect.mobile.MainShellActivity
import com.symerex.client.connect.mobile.ShellAction
import com.symerex.client.connect.mobile.details.SeriesEpisodeDetailsActivity
import com.symerex.client.connect.mobile.playback.MobilePlaybackControlsView
import com.symerex.client.connect.tv.menu.NavMenuFragment
import com.symerex.client.connect.tv.modules.InlineInfoModule
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.SplashTileLoader
import com.symerex.client.connect.tv.playback.audio.AudioTrackPicker
import com.symerex.client.connect.tv.search.SearchViews
import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment
import app.core.AppComponent
import app.modules.ModuleActivity
import navigation.ContentNavigator
import views.ViewStateController

/**
 * Runs one of several deferred actions on the object it was created with, chosen by the task id.
 */
class TaskDispatcher : Runnable {

    /**
     * Cast afresh in each branch, so a type mismatch shows only when the task runs, not when it is
     * built.
     */
    val curtask : Any?
    val taskId : Int

    constructor(task:Any? , taskIdentifier: Int)
    {
        curtask = task
        taskId = taskIdentifier
    }

    override fun run() {
        when(taskId)
        {
            0 -> {
                val currenCheckCity = curtask as Activity
                // Recreation is skipped once the activity is finishing.
                if (!currenCheckCity.isFinishing) {
                    // ActivityCompat.recreate calls recreate() from API 28; below that it relaunches
                    // through the main thread (API 26 and 27) and falls back to recreate().
                    ActivityCompat.recreate(currenCheckCity)
                }
            }
            2 -> {
                throw NullPointerException()
            }
            9 -> {
                val mId = curtask as Context
                // Writes the app's baseline profile, without forcing a rewrite of an installed one.
                ProfileInstaller.writeProfile(mId)
            }
            10 -> {
                throw NullPointerException()
            }
            12-> {
                (curtask as ViewStateController).refresh(true)
            }
            13 -> {
                // Passes the controller in as an argument rather than calling a method on it.
                LoginController.runDeferred(curtask as LoginController)
            }
            14 ->  {
                (curtask as ProfileManager.InitAndFetchProfilesTask).taskComplete()
            }
            15 -> {
                (curtask as Dialog).show()
            }
            16 -> {
                // Clears the pending-exit flag, then cancels the exit notice.
                val myTempRef  = curtask as MainActivity
                myTempRef.exitPending = false
                myTempRef.exitNotice.cancel()
            }
            17 -> {
                val mainRef = curtask as MainShellActivity
                val shellAction = ShellAction()
                // A fresh ShellAction is dispatched on every run.
                mainRef.fragmentHost.dispatch(shellAction)
            }
            18 -> {
                (curtask as SeriesEpisodeDetailsActivity).reload()
            }
            19 -> {
                val holdRef = curtask as ModuleActivity
                holdRef.adapter.notifyDataSetChanged()
            }
            20 -> {
                MobilePlaybackControlsView.hideControls(curtask as MobilePlaybackControlsView)
            }
            21 -> {
                // Opens the content from whatever activity AppManager reports as current at run
                // time, not at construction.
                ContentNavigator.openContent(AppManager.getCurrentActivity(), curtask as ContentData, null)
            }
            22 -> {
                val srTemp = curtask as BrowseBaseFragment
                // With filters, only the rows from srTemp.rowOffset onward are removed, and the
                // local rowOffset actually holds the adapter size. Example: 7 rows and rowOffset 2
                // give rowLength 5, so rows 2 to 6 go and 2 remain. If rowOffset is at or past the
                // size, nothing is removed. Without filters every row is cleared.
                if (srTemp.hasFilters) {
                    val rowOffset: Int = srTemp.rowsAdapter.size()
                    val rowLength : Int = rowOffset - srTemp.rowOffset
                    if (rowLength > 0)
                    srTemp.rowsAdapter.removeItems(srTemp.rowOffset, (rowLength) )
                } else {
                    srTemp.rowsAdapter.clear()
                }
            }
            23 -> {
                val f  = curtask as  NavMenuFragment
                // The `!!` throws if browseFragment is null. A null holder passes the nullable
                // cast, but a holder of another type throws. When a holder exists, its grid's
                // selection is reset to the first item.
                val ichCast: ListRowPresenter.ViewHolder? = f.browseFragment!!.getRowViewHolder(f.browseFragment!!.selectedPosition) as InlineContentRowPresenter.InlineContentHolder?
                if (ichCast != null) {
                    ichCast.gridView.setSelectedPosition(0)
                }
            }
            24 -> {
                val setRef = curtask as InlineInfoModule
                // Scrolling is re-enabled only when the loader yields a fragment and that fragment
                // has a vertical grid.
                val i: RowsSupportFragment? = setRef.loader.get() as RowsSupportFragment?
                val grid : BaseGridView? = if (i != null) {
                    i.verticalGridView
                } else{
                    null
                }
                if (grid != null) {
                    grid.isScrollEnabled = true
                }
            }
            25 -> {
                val currTemp = curtask as BackgroundPlaybackFragment
                // Acts only while the fragment has a context. It shows the splash view, then picks
                // tile set 0 when not logged in and the feature flag is on, 1 when out of home,
                // and 2 otherwise. Example: logged in and out of home gives 1. Logged out with the
                // flag off and at home gives 2.
                if (currTemp.context != null) {
                    currTemp.splashImageView.visibility = View.VISIBLE
                    if ((AppManager.dependencies as AppComponent).loginController().getLoginStatus() != LoginStatus.LoggedIn && FeatureFlags.isEnabled()) {
                        SplashTileLoader.getInstance()
                            .loadMarketingTiles(0, currTemp.splashImageView)
                    } else if (ConnectUtils.isOutOfHome()) {
                        Logger2.getInstance().log("BackgroundPlaybackFragment", "Loading OOH/OOM Marketing Tile")
                        SplashTileLoader.getInstance()
                            .loadMarketingTiles(1, currTemp.splashImageView)
                    } else {
                        Logger2.getInstance().log("BackgroundPlaybackFragment", "Loading IH/IM Marketing Tile")
                        SplashTileLoader.getInstance()
                            .loadMarketingTiles(2, currTemp.splashImageView)
                    }
                }
            }
            26 -> {
                (curtask as ErrorAlert.CancelCallback).onCancel()
            }
            27 -> {
                val test: RecyclerView.Adapter<*> = curtask as AudioTrackPicker.TrackAdapter
                // Redraws the whole track list, not just the changed items.
                test.notifyDataSetChanged()
            }
            28 -> {
                (curtask as SearchViews).searchBar.requestFocus()
            }
            else -> {
                // Acts only when lastPosition is above 1 and the selection has returned to row 0.
                // It refreshes row 0 and stores the selected position in lastPosition. Example:
                // with lastPosition 3 and row 0 selected, row 0 refreshes and lastPosition becomes
                // 0, so the next run does nothing until lastPosition rises above 1 again.
                val currentT = curtask as ManageRecordingFragment
                if (currentT.lastPosition > 1) {
                    if ((currentT.rowsFragment.selectedPosition) == 0) {
                        currentT.rowsAdapter.notifyArrayItemRangeChanged(0, 1)
                        currentT.lastPosition =
                            currentT.rowsFragment.selectedPosition
                    }
                }
            }
        }
    }
}
