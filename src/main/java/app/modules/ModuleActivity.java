/*
 * Shows a grid of modules that a data source, created by the subclass, loads one page at a time.
 * onCreate reads the intent, takes the grid's column count from the presenter chosen by the
 * template extra, and binds an adapter to the modules list, which the activity, the adapter and
 * the tile list all share. loadModules fetches a page off the main thread and handles the result
 * back on it, and onStart and refreshUI both call it. onModulesLoaded appends a page and updates
 * the empty title. The single live subscription is cancelled before each new load and in
 * onDestroy.
 */
package app.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.h_2;
import androidx.appcompat.widget.k_2;
import androidx.appcompat.widget.w0_2;
import androidx.media3.exoplayer.z_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alert.ErrorAlert;

import app.core.AppComponent;
import app.dispatch.TaskDispatcher;
import app.tiles2.TemplateTileList;
import app.tiles2.TileList;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.datasources.CallbackDispatcher;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.BaseActivity;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

import schedulers.MainThreadSchedulers;

import selection.PlaybackListener;
import selection.TileRequest;

import strings.Dictionary;

import rx.Subscription;

public abstract class ModuleActivity extends BaseActivity {

    public static final int DEFAULT_SPAN = 0;

    public String title = "";
    /**
     * The same instance is passed to the adapter and the tile list, so clearing it empties both.
     */
    public final ArrayList modules = new ArrayList();
    public String dataSourceId;
    public h_2 dataSource;
    public TextView emptyTitle;
    public ProgressBar progressBar;
    public PresenterAdapter adapter;
    public RecyclerView recyclerView;
    public Subscription subscription;

    public final void loadModules() {

        ContentDataSource dataSource = (ContentDataSource) this.dataSource.c;
        // The guard stops repeated calls, such as those from scrolling, from starting a second
        // load while one is running or after the last page.
        if (dataSource == null || !dataSource.hasNextPage() || dataSource.isLoading) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // The earlier load is cancelled so that only the newest one delivers a page.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // The page is loaded on the io scheduler, and each element is expanded through
        // ContentMapper in order. The results are collected into one list and delivered as a
        // Single on the main thread, with success and error both handed to dispatchers that
        // receive this activity.
        subscription = dataSource.loadPage(this.dataSource.d_5)
                .<Object>concatMap(new ContentMapper(20))
                .toList().subscribeOn(Schedulers.io()).toSingle()
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(new CallbackDispatcher(this, 12), new ClearFieldsDismissListener(this, 14));
    }

    /**
     * This may return null; callers then show the empty state and start no load.
     */
    public abstract h_2 createDataSource(String dataSourceId);

    /** Shows the empty title or the modules, as the adapter's content says. */
    public final void updateContentState() {
        updateEmptyState();
    }

    public final void updateEmptyState() {
        // The title is shown only while the adapter has zero items.
        emptyTitle.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final ErrorAlert.OnErrorListener getOnErrorListener() {
        return new z_2(this, 14);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_module_child);

        recyclerView = (RecyclerView) findViewById(R.id.details_recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.details_spinner);
        emptyTitle = (TextView) findViewById(R.id.details_child_empty_title);

        // These defaults hold only without an intent. getStringExtra returns null for a missing
        // extra, so fullQuery and listTitle become null when absent, while parentId keeps "NA"
        // unless module_id is set.
        String templateId = null;
        String fullQuery = "NA";
        String listTitle = "NA";
        String parentId = "NA";
        Intent intent = getIntent();
        if (intent != null) {
            templateId = intent.getStringExtra("moduleItemTemplate");
            fullQuery = intent.getStringExtra("fullSearchQuery");
            listTitle = intent.getStringExtra("title");
            String id = intent.getStringExtra("module_id");
            if (id != null) {
                parentId = id;
            }
        }

        if (templateId == null) {
            templateId = "landscape_brief";
        }

        ModulePresenter presenter = k_2.M(templateId);
        // A columns resource id below zero means one column; otherwise the integer resource gives
        // the span.
        int span = presenter.getColumnsResId() > -1 ? getResources().getInteger(presenter.getColumnsResId()) : 1;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, span);
        recyclerView.setLayoutManager(gridLayoutManager);
        PresenterAdapter presenterAdapter = new PresenterAdapter(this, presenter, modules);

        TemplateTileList list = new TemplateTileList(listTitle, parentId, fullQuery, modules, templateId);
        // selectedId is passed as it stands when onCreate runs, and the binder writes it into the
        // tile list.
        presenterAdapter.clickListener = new ModuleRequestBinder(list, selectedId);
        adapter = presenterAdapter;

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ModuleListListener(this));

        Intent intentAgain = getIntent();
        if (intentAgain != null) {
            // Without an intent, dataSource stays null and the empty title is shown below.
            dataSourceId = intentAgain.getStringExtra("data_source_id");

            dataSource = createDataSource(dataSourceId);

            title = intentAgain.getStringExtra("title");
            intentAgain.getStringExtra("module_section_id");
            intentAgain.getStringExtra("fullSearchQuery");
        }

        setupToolbar();
        toolbar.setTitle(title);

        // The first toolbar child gets the title plus the dictionary's heading word, for example
        // "Movies" followed by that word.
        if (toolbar.getChildCount() > 0) {
            Dictionary dictionary = ((AppComponent) AppManager.component).getDictionary();
            String heading = title + " " + dictionary.get(R.string.accessibility_heading);

            toolbar.getChildAt(0).setContentDescription(heading);
        }

        if (dataSource == null) {
            updateEmptyState();
        }
    }

    @Override
    public final void refreshUI(String action) {
        // For this action, the list is cleared before the source is rebuilt so that pages from the
        // old source are not mixed with new ones.
        if ("com.symerex.mobiconnect.DMA_UPDATE".equals(action)) {
            if (dataSource == null) {
                return;
            }

            modules.clear();
            mHandler.post(new w0_2(this, 15));

            dataSource = createDataSource(dataSourceId);

            if (dataSource == null) {
                updateEmptyState();
            } else {
                loadModules();
            }
        } else mHandler.post(new TaskDispatcher(this, 19));
    }

    @Override
    public void onStart() {
        super.onStart();

        // A load starts only while the list is empty, so returning to the activity does not fetch
        // pages that are already shown.
        if (dataSource != null && StringUtils.isEmpty(modules)) {
            loadModules();
        }
    }

    @Override
    public void onResume() {
        Logger2.getInstance().contentInfo.updateContentData(null);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops a pending page from being handed to the destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    /**
     * Listens for clicks/selection of items within the recyclerview.
     */
    public final class ModuleRequestBinder extends PlaybackListener {
        public final TemplateTileList module;

        public ModuleRequestBinder(TemplateTileList module, String id) {
            super(null);
            this.module = module;
            this.module.selectedTileId = id;
        }

        @Override
        public final TileList getTileList() {
            return module;
        }

        @Override
        public final TileRequest fillRequest(TileRequest request) {
            TileList module = getTileList();
            // An empty title falls back to the current tile id; for example, title "" and
            // currentId "abc" give "abc".
            request.title = StringUtils.isNotEmpty(module.title) ? module.title : module.currentId;
            request.tileId = module.currentId;
            request.listId = module.id;
            request.template = module.templateId;
            return request;
        }
    }

    /** The loading indicator of the listing (the spinner shown while a page loads). */
    public final View getLoadingView() {
        return progressBar;
    }

    /** The id of the tile shown selected in the list; null when none is. */
    public String selectedId;

    /** The bar at the top of the list that shows its title. */
    public androidx.appcompat.widget.Toolbar toolbar;

    /** Finds the title bar of the layout; call after setContentView. */
    public void setupToolbar() {
        toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.module_toolbar);
    }

    /**
     * A page of modules arrived: they are added to the list after those shown, and the spinner
     * goes.
     */
    public final void onModulesLoaded(java.util.List<?> page) {
        // The spinner is hidden even when the page is null or empty; in that case only the empty
        // title is updated.
        progressBar.setVisibility(View.GONE);
        if (page != null && !page.isEmpty()) {
            // The insert range starts after the items already shown; with 20 shown and a page of
            // 20, positions 20 to 39 are inserted. That insert also clears the adapter's saved
            // hierarchy states.
            int start = modules.size();
            modules.addAll(page);
            adapter.notifyItemRangeInserted(start, page.size());
        }
        updateEmptyState();
    }
}
