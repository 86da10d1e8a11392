package app.tv.cards;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Row;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * The type Content row item.
 */
public final class ContentRowItem extends Row
{
	/**
	 * The Content.
	 */
	public final ContentData content;
	/**
	 * The Available.
	 */
	public final boolean available;

	/**
	 * Instantiates a new Content row item.
	 *
	 * @param content the content
	 * @param group   the header item
	 */
	public ContentRowItem(ContentData content, HeaderItem group)
	{
		// The availability flag is read once here, so later changes to the content are not
		// reflected. A null content throws.
		super(group);
		this.content = content;
		available = content.isAvailable();
	}
}
