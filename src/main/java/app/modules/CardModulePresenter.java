package app.modules;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;

/** A {@link ModulePresenter} of content cards (one card per {@link ContentData}). */
public interface CardModulePresenter extends ModulePresenter<ContentData, RecyclerView.ViewHolder> {
}
