package itemclick;

import android.view.View;

import com.symerex.client.connect.mobile.profile.ProfileSelectionAdapter;
import com.symerex.client.rest.data.Profile;

/**
 * Click listener of a row of a list, chosen by kind: 2 is a profile row of the profile picker,
 * which hands the row's profile to the picker's listener; 3 is the play button of a recorded
 * episode's row, which tells the row presenter's listener to play it.
 */
public final class ItemClickListener implements View.OnClickListener {

    private final int kind;
    private final Object target;
    private final Object item;

    public ItemClickListener(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2: {
                ProfileSelectionAdapter adapter = (ProfileSelectionAdapter) target;
                if (adapter.listener != null) {
                    adapter.listener.onProfileSelected((Profile) item);
                }
                break;
            }
            case 3: {
                // The play button of a recorded episode's row.
                com.symerex.client.connect.mobile.recordings.EpisodeListDelegate delegate =
                        (com.symerex.client.connect.mobile.recordings.EpisodeListDelegate) target;
                if (delegate.listener != null) {
                    delegate.listener.onPlay((com.symerex.client.connect.core.datasources.ContentData) item);
                }
                break;
            }
            default:
                throw new IllegalStateException("ItemClickListener: no click handling of kind " + kind);
        }
    }
}
