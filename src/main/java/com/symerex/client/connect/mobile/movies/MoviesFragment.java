package com.symerex.client.connect.mobile.movies;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest;
import com.symerex.client.connect.core.filters.FilterConfig;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.mobile.BaseContentFragment;
import com.symerex.client.connect.mobile.ContentAdapter;
import com.symerex.client.rest.MobiRestConnector;
import com.summitbroadband.tv.platform.R;

import adapter.MoviesAdapter;

import app.core.AppComponent;

import filter.FilterModel;

/**
 * MoviesFragment
 * <p>
 * Controller logic for when content panel on GridFragment is set to movies
 */

public class MoviesFragment extends BaseContentFragment {
  /**
   * Static, so one FilterModel is shared by every instance and outlives any single fragment.
   */
  public static FilterModel filterModel;

  @NonNull
  @Override
  public final ContentDataSource<?> createDataSource() {
    ContentDataSource<?> contentDataSource = ContentDataSourceFactory.create(ContentDataSource.Type.MOVIE);
    // Page size is rounded down to a whole number of grid rows.
    int remainder = 100 % getResources().getInteger(R.integer.poster_grid_column_count);
    // For example, 3 columns give 100 % 3 = 1, so the page size is 99 (33 rows), while 4 columns
    // keep 100. A column count of 0 would throw ArithmeticException at the modulo.
    contentDataSource.setPageSize(100 - remainder);
    return contentDataSource;
  }

  @NonNull
  @Override
  public final ContentAdapter createAdapter() {
    return new MoviesAdapter(getActivity(), contentList);
  }

  /**
   * Create the shared FilterModel from the "filter_config" FilterConfig on first use.
   *
   * @return the shared FilterModel.
   */
  @Override
  @Nullable
  public final FilterModel createFilterModel() {
    // Built only while the static field is null. Later calls return the same model even if the
    // config has changed.
    if (null == filterModel) {
      FilterConfig filterConfig = (FilterConfig) ((AppComponent) AppManager.dependencies).getConfigRepository().getConfig(FilterConfig.class, "filter_config");
      filterModel = new FilterModel(filterConfig);
    }
    return filterModel;
  }

  @Override
  public final String getTitle() {
    return "Movies";
  }

  @Override
  public final int getLayoutId() {
    return R.layout.movies_fragment;
  }

  /**
   * Set the cache control of the fallback search request: "no-cache" if {@link #forceRefresh} is true,
   * the default cache time otherwise. On first load the composite request is handed to handleFirstLoad.
   *
   * @return the composite request.
   */
  @Override
  public final Object prepareRequest() {
    Object cr = dataSource.getRequest();

    // Any other request type fails fast instead of loading with the wrong shape.
    if (! (cr instanceof FallbackCompositeRequest)) {
      throw new IllegalStateException("Expecting Composite request where we first attemptpopularity & then fallback to search");
    }

    // On first load the composite is handed to handleFirstLoad before the fallback's cache control
    // is set.
    if (isFirstLoad) {
      handleFirstLoad((FallbackCompositeRequest) cr);
    }


    Object fallbackRequest = ((FallbackCompositeRequest) cr).fallbackRequest;

    // The fallback request has to be a search request; it carries the cache control header.
    if (fallbackRequest instanceof SearchRequest) {
      SearchRequest sr = (SearchRequest) fallbackRequest;
      String cacheStatus;

      if(forceRefresh) {
        cacheStatus = "no-cache";
      } else {
        cacheStatus = MobiRestConnector.CACHE_TIME_DEFAULT;
      }
      
      // If CACHE_TIME_DEFAULT is null, the request keeps whatever cacheControl it already had.
      if (null != cacheStatus) {
        sr.cacheControl = cacheStatus;
      }
    } else {
      // Also rejects a composite whose fallback is not a SearchRequest. The message matches the
      // earlier check.
      throw new IllegalStateException("Expecting Composite request where we first attemptpopularity & then fallback to search");
    }

    return cr;
  }

}
