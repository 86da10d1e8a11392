/*
 * Wires the options screen's buttons to presenter and navigator actions and fills its title and
 * its episode, channel and stop-time labels from the model's current options. bind stores the view
 * and model that refresh reads, so it must run first. Each label setter gets a pair: the bare
 * value and the same value after its heading text.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.SeriesRecordingModel
import com.summitbroadband.tv.platform.R
import app.core.AppComponent

class SeriesOptionsViewBinder
{
	private val resources = (AppManager.dependencies as AppComponent).strings()
	private val isTv = AppManager.isTv

	private lateinit var view : SeriesOptionsView
	private lateinit var model : SeriesRecordingModel

	fun bind (view : SeriesOptionsView, model : SeriesRecordingModel, presenter : SeriesOptionsPresenter)
	{
		this.view = view
		this.model = model

		with(view) {
			// record button
			recordButton().setOnClickListener(SeriesOptionsClickListener(presenter, 0))
			// close button
			headerView()?.setOnClickListener { presenter.navigator.close() }
			// channels button
			channelsButton().setOnClickListener { this@SeriesOptionsViewBinder.view.showChannelOptions() }
			// episodes button
			episodesButton().setOnClickListener { presenter.navigator.openEpisodeOptions() }
			// stop time button
			timeButton().setOnClickListener(SeriesOptionsClickListener(presenter, 1))
			// On TV, moving focus down from the stop-time button lands on the record button.
			if (isTv) timeButton().nextFocusDownId = recordButton().id
		}
	}

	fun refresh()
	{
		with(model)
		{
			with(resources)
			{
				view.setTitle("$title ${getString(R.string.record_options_text)}")

				getString(if (options().newSettings.includeReruns) R.string.new_and_rerun else R.string.new_only)
					.run { this to "${getString(R.string.recording_option_episodes)} $this" }
					.run { view.setEpisodes(first, second) }

				options().channelSelection().run {
					when
					{
						// "All" is shown only when more than one channel exists and every one is
						// selected. Selecting 2 of 3 channels, or a single active channel, lists
						// the names joined by commas.
						channels.isNotEmpty() && selectedChannels().size == channels.size && channels.size > 1 -> getString(R.string.recording_label_all)
						hasActiveChannels() -> options().channels.selectedChannels().map { it.name }.joinToString(", ")
						else -> getString(R.string.not_available)
					}
				}
					.run { this to "${getString(R.string.channel_text)} $this" }
					.run { view.setChannels(first, second) }

				// stop padding is kept in seconds and shown in minutes
				options().newSettings.stopPadding.run {
					// Integer division drops partial minutes: 300 seconds shows 5 and 90 shows 1.
					// Zero shows the on-time text.
					if (this == 0) getString(R.string.on_time_text)
					else getString(R.string.recording_option_prd_time, (this / 60).toString())
				}
					.run { this to "${getString(R.string.stop_text)} $this" }
					.run { view.setTime(first, second) }
			}
		}
	}
}
