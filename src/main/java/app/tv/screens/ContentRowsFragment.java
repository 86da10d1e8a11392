package app.tv.screens;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.HeaderItem;

import app.tv.cards.ContentItem;
import app.tv.cards.ContentRowItem;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgCallbackAdapter;
import com.symerex.client.connect.core.models.ContentCollection;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.util.StringUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Abstract class presents basic query and creation of content rows.
 */
public abstract class ContentRowsFragment extends RowsSupportFragment {
    public static final int DEFAULT_MODE = 0;
    // Adapter which manages content rows.
    public ArrayObjectAdapter rowsAdapter;
    public ContentData content;
    /** The content whose rows (options) the screen shows, set by the screen that opens it. */
    public ContentData contentData;
    public MenuNavigator menuController;

    public PlaybackHost screenNavigator;
    // Content data model
    public ContentCollection contentModel;
    private Subscription contentSubscription;


    /**
     * Creates rows from {@link ContentData} items and adds them to rowsAdapter.
     * The first item of the list gets the header.
     */
    public final void addRows(String headerTitle, ArrayList<ContentData> data, String tileId) {
        // An empty list adds no rows.
        for(ContentData carouselData : data) {
            //first element gets the header
            if (data.get(0).equals(carouselData)) {
                HeaderItem header = new HeaderItem(DEFAULT_MODE, headerTitle);
                // An empty or null tile id leaves the header's default value.
                if (StringUtils.isNotEmpty(tileId))
                    header.setDescription(tileId);

                ContentRowItem row = new ContentRowItem(carouselData, header);
                rowsAdapter.add(row);

            } else {
                ContentItem item = new ContentItem(carouselData);
                rowsAdapter.add(item);
            }
        }
    }

    /**
     * Creates data model for the fragment. The method is called when the view is created.
     *
     * @return ContentCollection to display.
     */
    public abstract ContentCollection createContentModel();

    /**
     * Creates data source for the fragment.
     *
     * @return source that emits data items.
     */
    public abstract Observable<ContentData> createContentObservable();

    /**
     * Creates the presenter for the content rows.
     */
    public abstract PresenterSelector createRowPresenter();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentModel = createContentModel();
        // The adapter must exist before the subscription below, because addRows writes into it.
        rowsAdapter = new ArrayObjectAdapter(createRowPresenter());
        setAdapter(rowsAdapter);

        // Loading runs on the io scheduler. Each emitted item adds its carousel rows to the
        // adapter already attached to the view.
        contentSubscription = createContentObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(contentData -> {
                        // The title serves as both the header title and the tile id, so any
                        // non-empty title also becomes the header's tile id.
                        addRows(contentData.title, contentData.carouselContentData, contentData.title);
                    }, new EpgCallbackAdapter(11));
    }

    @Override
    public void onDestroyView() {
        if (contentSubscription != null) {
            contentSubscription.unsubscribe();
            contentSubscription = null;
        }
        super.onDestroyView();
    }
}
