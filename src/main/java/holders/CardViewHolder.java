package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of one content card that also remembers the page position it was made for (a
 * carousel page has no adapter position of its own).
 */
public abstract class CardViewHolder extends RecyclerView.ViewHolder {
    private int position = RecyclerView.NO_POSITION;

    public CardViewHolder(View itemView) {
        super(itemView);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The page position set with setPosition, or NO_POSITION before that. */
    public int getPagePosition() {
        return position;
    }
}
