/*
 * Lists every item of one module. For the two network modules, createRequest builds a network
 * search limited to VOD and program references, filtered by category and by the user's regions.
 * Any other module is resolved from its id and subtitle by DeepLinkResolver. loadContent creates
 * the request once and shows the module's own items when none results. Clicks send recorded series
 * to a menu, networks and services to their pages, and other content to the base handling. A
 * channel input handler is installed when the view is created.
 */
package com.symerex.client.connect.tv.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.h_2;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.tv.TvNavigator;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import app.browse.BrowseBaseFragment;
import app.tv.channelinput.ChannelInputBase;
import channelinput.ChannelInputHost;
import channelinput.ChannelInputView;
import deeplink.DeepLinkResolver;
import app.core.AppComponent;
import layouts.LayoutTypes;
import app.tiles2.TemplateTileList;

import java.util.List;

/**
 * Fragment listing all items of a module, or all networks for the network modules.
 */
 public class SeeAllFragment extends BrowseBaseFragment {
    public static final int INITIAL_INDEX = 0;
    public TemplateTileList moduleData;
    /** The page this See All was opened from (for example "home"). */
    public String savedState;
    /** The network whose page the section belongs to; null outside a network page. */
    public String networkId;

    @Override
    public final h_2 createRequest() {

        if (moduleData != null) {
            // Only these two ids use the network source; they differ only in the category filter
            // below.
            if ("networks_series".equals(moduleData.id) || "networks_movies".equals(moduleData.id)) {
                ContentDataSource source = ContentDataSourceFactory.create(ContentDataSource.Type.NETWORK);
                SearchRequest request = (SearchRequest) source.newRequest();
                request.addRefType(SearchRequest.RefType.VOD);
                request.addRefType(SearchRequest.RefType.PROGRAM);
                if ("networks_series".equals(moduleData.id)) {
                    request.addFilter("category", "tv,sports,news,music", false);
                } else if ("networks_movies".equals(moduleData.id)) {
                    request.addFilter("category", "movies", false);
                }
                String region = ((AppComponent) AppManager.dependencies).getRegionProvider().getRegions();
                request.addFilter("regions", region, false);
                // Stored in dataRequest as well as returned, so loadContent does not rebuild it.
                dataRequest = new h_2(5, source, request);
                return dataRequest;
            }
            dataRequest = DeepLinkResolver.resolveUrl(moduleData.id, moduleData.subtitle);
            return dataRequest;
        }
        // With no module data there is nothing to request, so moduleData must be set before
        // content loads.
        throw new IllegalStateException("No Aggregator Module Data available.");
    }

    @Override
    public final int getLayoutType() {
        if (moduleData != null) {
            // The layout follows the module's template id; 0 is returned when no module is set.
            return LayoutTypes.fromTemplateId(moduleData.templateId);
        } else {
            return 0;
        }
    }

    @Override
    public final String getSectionTitle() {
        if (moduleData != null) {
            // The module title fills the {SECTION_TITLE} placeholder of the see-all string;
            // without a module the title is null.
            ImmutableMap map = ImmutableMap.of("{SECTION_TITLE}", moduleData.title);
            return ((AppComponent) AppManager.dependencies).getStringProvider()
                    .getString(R.string.see_all_title, map);
        }
        return null;
    }

    @Override
    public final ContentInfo.ReferrerCategoryType getReferrerCategory() {
        return ContentInfo.ReferrerCategoryType.FEATURE_PAGE;
    }

    @Override
    public final void loadContent() {
        // Created lazily on the first load and reused afterwards.
        if (dataRequest == null) {
            dataRequest = createRequest();
        }
        if (dataRequest != null) {
            super.loadContent();
        } else if (moduleData != null) {
            onContentLoaded((List) moduleData.items);
        }
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                    Object item, RowPresenter.ViewHolder row, Row rowViewHolder) {
        if (item instanceof ContentData) {
            ContentData content = (ContentData) item;
            // The card is made unclickable before routing, on every branch including the base
            // handler.
            itemViewHolder.view.setClickable(false);
            // In the recorded-series module, only content with a series id opens the menu. Other
            // content there falls through to the type checks below.
            if ("recently_recorded_series".equals(moduleData.id)
                    && StringUtils.isNotEmpty(content.seriesId)) {
                logContentSelected(content);
                BaseMenuFragment menu = ((TvNavigator) navigator).buildMenu(content, null);
                ((TvNavigator) navigator).showMenu(menu, true);
            } else if (ContentData.Type.NETWORK.equals(content.type)) {
                openNetworkPage(content);
            } else if (ContentData.Type.SERVICE.equals(content.type)) {
                openServicePage(content.getServiceId());
            } else {
                super.onItemClicked(itemViewHolder, item, row, rowViewHolder);
            }
        }
    }

    @Override
    public final String getBreadcrumb() {
        if (moduleData != null) {
            // Network modules get a section-specific breadcrumb; any other module gets "See All".
            if ("networks_series".equals(moduleData.id)) {
                return "TV/All Networks";
            } else if ("networks_movies".equals(moduleData.id)) {
                return "Movies/All Networks";
            }
            return "See All";
        } else if (StringUtils.isNotEmpty(savedState) && "home".equals(savedState)) {
            return String.format("Home/Featured Row/%s", moduleData.title);
        }
        return "See All";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned to channelInput before super.onCreateView runs.
        ChannelInputHost input = new ChannelInputView();
        input.inputHandler = new SeeAllPresenter();
        channelInput = input;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public final class SeeAllPresenter extends ChannelInputBase {

        public SeeAllPresenter() {
            super(SeeAllFragment.this.activity, SeeAllFragment.this.navigator);
        }

        @Override
        public final void onInputTriggered() {
            // Channel number input goes to the base behaviour except on the networks series
            // module, where it is ignored. The id match ignores case.
            if (moduleData == null
                    || !"networks_series".equalsIgnoreCase(moduleData.id)) {
                super.onInputTriggered();
            }
        }
    }
}
