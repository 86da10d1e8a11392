package app.modules;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of a module listing: once the last item comes into view, the next page of
 * modules is asked for. loadModules itself ignores the call while a page loads or when no page is
 * left.
 */
public final class ModuleListListener extends RecyclerView.OnScrollListener {
    public final ModuleActivity owner;

    public ModuleListListener(ModuleActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int count = layoutManager.getItemCount();
        if (count > 0 && lastVisible >= count - 1) {
            owner.loadModules();
        }
    }
}
