package com.symerex.client.connect.tv.live.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.lifecycle.AppLifecycleState
import rx.Observable
import rx.Subscription
import schedulers.SchedulerProvider
import java.util.concurrent.TimeUnit

/**
 * The hint shown over live playback the first time it plays: the up and down keys change the
 * channel. Once shown it is not shown again while the app runs; it goes away by itself.
 */
class HelperOverlayFragment : BaseInfoFragment() {

    private var subscription: Subscription? = null

    override fun getFragmentTag(): String = HelperOverlayFragment::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.tv_helper_overlay, container, false)

    override fun onStart() {
        super.onStart()
        AppLifecycleState.getInstance().values["quickChannelChangeInfoShown"] = true
        subscription = Observable.timer(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .observeOn(SchedulerProvider.get())
            .subscribe { removeSelf() }
    }

    override fun onStop() {
        super.onStop()
        subscription?.unsubscribe()
        subscription = null
    }

    private fun removeSelf() {
        val manager = if (isAdded) parentFragmentManager else return
        if (!manager.isStateSaved) {
            manager.beginTransaction().remove(this).commit()
        }
    }

    companion object {
        /** Seconds the hint stays on screen. */
        private const val TIMEOUT_SECONDS: Long = 8
    }
}
