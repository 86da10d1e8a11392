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

	/**
	 * A poster row: its own row class, so a ClassPresenterSelector can give poster rows their own
	 * row presenter.
	 */
	public EmptyRowPresenter(androidx.leanback.widget.HeaderItem header, androidx.leanback.widget.ObjectAdapter adapter) {
		super(header, adapter);
	}
}
