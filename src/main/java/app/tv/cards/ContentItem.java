package app.tv.cards;

import androidx.leanback.widget.Row;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * The type Content item.
 */
public final class ContentItem extends Row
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
	 * Instantiates a new Content item.
	 *
	 * @param content the content
	 */
	public ContentItem(ContentData content)
	{
		// Availability is fixed at construction. The row has no header item, and a null content
		// throws.
		this.content = content;
		available = content.isAvailable();
	}
}
