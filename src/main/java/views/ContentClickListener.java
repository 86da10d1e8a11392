/*
 * Click listener that hands the content item and autoplay flag captured at construction to the
 * presenter's onContentSelected on every click; the clicked view itself is not used.
 */
package views;

import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Simple {@link View.OnClickListener} that forwards the clicked content to the presenter.
 */
public final class ContentClickListener implements View.OnClickListener {

    public final ContentPresenter presenter;
    public final ContentData content;
    public final boolean autoPlay;

    public ContentClickListener(ContentPresenter presenter, ContentData content, boolean autoPlay) {
        this.presenter = presenter;
        this.content = content;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onClick(final View view) {
        presenter.onContentSelected(content, autoPlay);
    }
}
