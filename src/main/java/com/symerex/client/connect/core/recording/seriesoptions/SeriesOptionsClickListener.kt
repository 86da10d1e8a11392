/*
 * Handles taps on the record and stop-time buttons of the series recording options screen. For a
 * record tap it compares the previous and new settings from the presenter's model and either
 * closes the screen, shows an alert, or builds one rx Completable from start, update and cancel
 * calls on the presenter's recordingManager. When the model asks for it, recording of the current
 * program runs first. The chain runs on the io scheduler and reports success or failure to the
 * presenter's action handler on the main thread. Its Subscription is stored on the presenter,
 * which blocks repeat requests while it is active.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import alert.AlertBuilderFactory
import android.view.View
import com.symerex.client.connect.core.recording.SimplifiedSeriesRecording
import com.summitbroadband.tv.platform.R
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers as UiSchedulers

/**
 * The action value picks the behaviour: 0 is the record button, and any other value opens the
 * stop-time options.
 */
class SeriesOptionsClickListener(private val presenter: SeriesOptionsPresenter, private val action: Int) : View.OnClickListener
{
	override fun onClick(view: View?)
	{
		when (action)
		{
			0 ->
			{
				// A tap is ignored while an earlier request is still running, so the same changes
				// are not sent twice.
				if (presenter.subscription == null || presenter.subscription!!.isUnsubscribed)
				{
					val newUserSelections = presenter.model.options()
					// Order matters: unchanged settings close the screen without any request, and
					// the channel check runs only when something changed.
					when
					{
						// nothing changed from original state so just close the options screen
						newUserSelections.previousSettings == newUserSelections.newSettings -> presenter.navigator.close()
						// don't allow record changes if current channel selection has no available channels
						!newUserSelections.channels.hasActiveChannels() -> AlertBuilderFactory.DialogConfigBuilder()
							.apply { messageResId = R.string.error_record_options_channel_not_active_message }
							.show()
						else ->
						{
							// start recording action display
							presenter.actions.prepare()

							// calculate needed recording delta actions
							val obs = presenter.model.options().let { recording ->
								val previousSettings = recording.previousSettings
								// Exactly one branch yields the series Completable, and it runs
								// after the optional program recording.
								when
								{
									// no series recording yet, so start one for all selected channels
									previousSettings == null -> presenter.model.options().let { options ->
										presenter.recordingManager.startSeriesRecording(
											SimplifiedSeriesRecording(presenter.model.seriesId, options.newSettings.includeReruns, options.newSettings.stopPadding, options.channels.selectedChannels().map { it.id }),
											presenter.model.title
										)
									}
									// For a backfill series only the episode and stop options are
									// sent; the channel ids stay the previous ones whatever the
									// new selection is.
									previousSettings.isBackfill -> presenter.model.options().let { options ->
										presenter.recordingManager.updateSeriesRecording(
											SimplifiedSeriesRecording(presenter.model.seriesId, options.newSettings.includeReruns, options.newSettings.stopPadding, previousSettings.channelIds, true),
											presenter.model.title
										)
									}
									else -> presenter.model.options().let { options ->
										ArrayList<rx.Completable>().apply {
											val previousSelections = options.previousSettings
											val newSelections = options.newSettings
											// This is true only when earlier settings exist and
											// the stop padding or rerun choice differs; for
											// example, padding going from 0 to 300 gives true.
											fun hasModifiedRecordingOptions() = previousSelections != null &&
												(newSelections.stopPadding != previousSelections.stopPadding || previousSelections.includeReruns != newSelections.includeReruns)
											// update recordings for channels that stay selected when the episode or stop time options changed
											val toUpdate = (if (hasModifiedRecordingOptions())
												newSelections.channelIds.intersect(previousSelections?.channelIds ?: emptyList())
													.mapNotNull { id -> options.channels.channelById(id) }
											else emptyList())
												.map { it.id }
											// Example: previous channels {1,2} and new {2,3} with
											// changed options give update [2], start [3] and stop
											// [1]. Ids that channelById cannot resolve are dropped
											// from each list.
											if (toUpdate.isNotEmpty())
												add(
													presenter.recordingManager.updateSeriesRecording(
														SimplifiedSeriesRecording(presenter.model.seriesId, newSelections.includeReruns, newSelections.stopPadding, toUpdate),
														presenter.model.title
													)
												)
											// start recording for any channel that wasn't previously selected
											val toStart = newSelections.channelIds.minus(previousSelections?.channelIds ?: emptyList())
												.mapNotNull { id -> options.channels.channelById(id) }
												.map { it.id }
											if (toStart.isNotEmpty())
												add(
													presenter.recordingManager.startSeriesRecording(
														SimplifiedSeriesRecording(presenter.model.seriesId, newSelections.includeReruns, newSelections.stopPadding, toStart),
														presenter.model.title
													)
												)
											// stop recording for un-selected channels
											val latest = presenter.model.options()
											// This is empty when there are no previous settings,
											// so nothing is cancelled.
											val tostop = (latest.previousSettings?.channelIds?.minus(latest.newSettings.channelIds) ?: emptySet())
												.mapNotNull { id -> latest.channels.channelById(id) }
												.map { it.id }
											if (tostop.isNotEmpty())
												// The requests in this list are merged, so they run
												// together rather than one after another, and an
												// error from any of them reaches the error handler.
												add(presenter.recordingManager.cancelSeriesRecording(presenter.model.seriesId, tostop, false))
										}.let { rx.Completable.merge(it) }
									}
								}
							}
							// recording of the current program, if requested
							val afterAllRecordingActions = presenter.model.takeIf { it.recordContent }
								?.let { presenter.model.content }
								?.let(presenter.recordingManager::recordProgram)
								?: rx.Completable.complete()
							// finally assign the combined total actions
							afterAllRecordingActions
								.andThen(obs)
								.subscribeOn(Schedulers.io())
								.observeOn(UiSchedulers.mainThread())
								.subscribe({ presenter.actions.update() }, { error -> presenter.actions.onError(error) })
								.run { presenter.subscription = this }
						}
					}
				}
			}
			else -> presenter.navigator.openStopTimeOptions()
		}
	}
}
