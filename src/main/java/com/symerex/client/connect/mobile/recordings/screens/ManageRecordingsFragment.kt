/*
 * Builds a column with a hidden quota meter above a frame that hosts ScheduledFragment, and wires
 * four observers to ManageRecordingsViewModel. The view model is scoped to this fragment, and
 * ScheduledFragment asks its parent fragment for the same type, so both screens read one instance.
 * The meter views are held in meterHolder only between onCreateView and onDestroyView, and the
 * observers are bound to the view lifecycle, so they stop with the view.
 */
package com.symerex.client.connect.mobile.recordings.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.core.AppComponent
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import localization.Dictionary
import recordings.QuotaObserver
import recordings.RecordingStatusObserver

/**
 * The phone's manage recordings screen: the recording time meter over the scheduled recordings.
 * It tells the user when the recordings are still being gathered or failed to load, and when
 * the recording subscription changed.
 */
class ManageRecordingsFragment : Fragment() {

    /** The quota meter: its container, the used share and the allotted hours. */
    class MeterHolder(val container: View, val allottedText: TextView, val hoursText: TextView)

    /**
     * Null whenever there is no view, so any code that reaches the meter through it must check for
     * null.
     */
    var meterHolder: MeterHolder? = null

    lateinit var viewModel: ManageRecordingsViewModel

    /**
     * Read anew on every access; it throws ClassCastException if the dependencies are not an
     * AppComponent.
     */
    val dictionary: Dictionary
        get() = (AppManager.dependencies as AppComponent).getDictionary()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val meter = LinearLayout(context)
        meter.orientation = LinearLayout.VERTICAL
        val allotted = TextView(context)
        val hours = TextView(context)
        meter.addView(allotted)
        meter.addView(hours)
        // INVISIBLE keeps the meter's space in the layout while it is hidden, unlike GONE.
        meter.visibility = View.INVISIBLE
        root.addView(meter)
        val content = FrameLayout(context)
        content.id = R.id.manage_recordings_content
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        meterHolder = MeterHolder(meter, allotted, hours)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[ManageRecordingsViewModel::class.java]
        viewModel.quota.observe(viewLifecycleOwner, QuotaObserver(this, 0))
        viewModel.quotaChange.observe(viewLifecycleOwner, QuotaObserver(this, 1))
        viewModel.fetchStatus.observe(viewLifecycleOwner, RecordingStatusObserver(this, 0))
        viewModel.subscriptionUpgrade.observe(viewLifecycleOwner, RecordingStatusObserver(this, 1))
        // After recreation the child fragment manager restores the ScheduledFragment already in
        // the frame, so one is added only when none is found; commitNow attaches it before this
        // method returns.
        if (childFragmentManager.findFragmentById(R.id.manage_recordings_content) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.manage_recordings_content, ScheduledFragment())
                .commitNow()
        }
        // Asked for on every view creation, after all four observers are registered.
        viewModel.refreshQuota()
    }

    override fun onDestroyView() {
        meterHolder = null
        super.onDestroyView()
    }
}
