package app.tv.cards;

import androidx.leanback.widget.ListRow;

/**
 * A list row with no adapter. The constructor is protected, so only this package can create one.
 */
public final class EmptyRowPresenter extends ListRow
{
	protected EmptyRowPresenter() {
		super(null);
	}
}
