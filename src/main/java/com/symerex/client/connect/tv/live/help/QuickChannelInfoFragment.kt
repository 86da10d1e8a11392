/*
 * Inflates a quick channel info layout and, while the fragment is started, runs a one-shot RxJava
 * timer that dismisses it; stopping cancels the timer, so each start begins a fresh countdown.
 */
package com.symerex.client.connect.tv.live.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.summitbroadband.tv.platform.R
import java.util.concurrent.TimeUnit
import rx.Subscription as SearchScheduler
import schedulers.SchedulerProvider
import rx.Observable

/**
 * Dialog fragment showing quick channel info. It dismisses itself after a 5 second timeout.
 */
class QuickChannelInfoFragment : BaseInfoFragment() {

    private var subscription: SearchScheduler? = null

    override fun getFragmentTag(): String {
        return QuickChannelInfoFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.quick_channel_info_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Observable.timer emits once after TIMEOUT_DALAY seconds (5), and that emission reaches
        // dismiss on the scheduler returned by SchedulerProvider.
        subscription = Observable.timer(TIMEOUT_DALAY, TimeUnit.SECONDS)
                .observeOn(SchedulerProvider.get())
                .subscribe { dismiss() }
    }

    override fun onStop() {
        super.onStop()
        // Cancelling here keeps a pending timer from calling dismiss after the fragment stops, and
        // setting null marks that no countdown is active.
        subscription?.unsubscribe()
        subscription = null
    }

    companion object {
        /**
         * Time delay in which the quick channel's info will dismiss itself.
         */
        private const val TIMEOUT_DALAY: Long = 5

        const val DEFAULT_INDEX = 0
    }
}
