package app.tv.cards;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingStateListener;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

/**
 * The type Recording status listener.
 */
public final class RecordingStatusListener implements RecordingStateListener
{
	/**
	 * Only a change to recording marks the card. A change back to not recording leaves the card as
	 * it is, and programStatus is never read.
	 */
	public final CardConstants presenter;
	public final ContentData content;
	public final DraweeCardView card;

	public RecordingStatusListener(CardConstants presenter, ContentData content,
			DraweeCardView card)
	{
		this.presenter = presenter;
		this.content = content;
		this.card = card;
	}

	/**
	 * On recording state changed.
	 *
	 * @param programStatus the program status
	 * @param isRecording   the is recording
	 */
	@Override
	public final void onRecordingStateChanged(final int programStatus, final boolean isRecording)
	{
		if (isRecording) {
			presenter.markRecording(content, this.card);
		}
	}

}
