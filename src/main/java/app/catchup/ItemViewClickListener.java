/*
 * Routes a click on a catchup row item to the screen held in target. For kind 0 it records the
 * clicked content on the CatchupFragment, then passes the row's inline container, the content and
 * the card's view to the fragment's recording module; other kinds ignore clicks.
 */
package app.catchup;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Click listener of a catchup screen's rows; {@code kind} names the screen {@code target} is
 * (0: a {@link CatchupFragment}).
 */
public final class ItemViewClickListener implements OnItemViewClickedListener {
    /**
     * Must match kind: for 0 it is cast to CatchupFragment unchecked, so any other type throws
     * ClassCastException on the first click.
     */
    public final Object target;
    public final int kind;

    public ItemViewClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                              RowPresenter.ViewHolder rowViewHolder, Row row) {
        switch (kind) {
            case 0: {
                // A clicked program opens the inline info module over its card.
                CatchupFragment fragment = (CatchupFragment) target;
                // Non-content items, a null card holder or a row not drawn by CatchupRowPresenter
                // end here, leaving currentContent unchanged.
                if (!(item instanceof ContentData) || itemViewHolder == null
                        || !(rowViewHolder instanceof CatchupRowPresenter.CatchupViewHolder)) {
                    return;
                }
                ContentData content = (ContentData) item;
                fragment.currentContent = content;
                fragment.recordingModule.show(
                        ((CatchupRowPresenter.CatchupViewHolder) rowViewHolder).inlineContainer,
                        content,
                        itemViewHolder.view);
                break;
            }
            default:
                break;
        }
    }
}
