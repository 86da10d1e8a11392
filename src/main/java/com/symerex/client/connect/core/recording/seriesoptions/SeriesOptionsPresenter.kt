/*
 * Holds the state that the options screen's binder and click listener share: the action handler,
 * model, navigator, the in-flight request subscription and a result callback. attach must run
 * before anything reads the lateinit fields. complete reports a result and closes the screen.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.recording.SeriesRecordingModel
import rx.Subscription as RequestSubscription

class SeriesOptionsPresenter
{
	internal lateinit var actions: RecordingActionHandler
	internal lateinit var model: SeriesRecordingModel
	internal lateinit var navigator: SeriesOptionsNavigator
		private set
	// The click listener sets this, and a null or unsubscribed value means a new record request
	// may start.
	internal var subscription: RequestSubscription? = null
	private var callback: OnceResultCallback? = null
	internal val recordingManager = RecordingManager

	/** The record action handler of the screen (the same as [actions]). */
	val actionPresenter: RecordingActionHandler
		get() = actions

	/** The series recording being set up (the same as [model]). */
	val seriesRecordingModel: SeriesRecordingModel
		get() = model

	// forwards only the first result to the delegate
	private class OnceResultCallback(private val delegate: RecordingStateListener?) : RecordingStateListener
	{
		// Once set, this stays true, so later results are dropped.
		private var done = false
		override fun onRecordingStateChanged(result: Int, isSeries: Boolean)
		{
			if (!done)
			{
				done = true
				delegate?.onRecordingStateChanged(result, isSeries)
			}
		}
	}

	fun attach(actions: RecordingActionHandler, model: SeriesRecordingModel, navigator: SeriesOptionsNavigator, callback: RecordingStateListener?)
	{
		this.actions = actions
		this.model = model
		this.navigator = navigator
		// Each attach makes a fresh wrapper, so one more result is delivered after every attach. A
		// null listener is still wrapped, and its results are then silently discarded.
		this.callback = OnceResultCallback(callback)
	}

	// Closes the screen through the navigator even when the callback has already reported a
	// result.
	fun complete(result: Int, isSeries: Boolean)
	{
		callback?.onRecordingStateChanged(result, isSeries)
		navigator.close()
	}
}
