package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.ondemand.SearchRepository;
import com.symerex.client.util.StringUtils;

import series.SeriesDetails;

/**
 * Keeps series details that have items. Details without items are replaced by a second fetch
 * without videos.
 */
public final class SeriesDetailsMapper implements gf.e_2 {
    public final SearchRepository ondemandService;
    public final String seriesId;

    public SeriesDetailsMapper(SearchRepository searchRepository, String seriesId) {
        this.ondemandService = searchRepository;
        this.seriesId = seriesId;
    }

    @Override
    public final Object apply(Object obj) {
        SeriesDetails details = (SeriesDetails) obj;
        if (!StringUtils.isEmpty(details.items)) {
            return ef.j_2.i(details);
        }
        // Details without items are fetched again without videos
        SearchRepository searchRepository = this.ondemandService;
        searchRepository.getClass();
        String seriesId = this.seriesId;
        // An empty series ID fails at once with an error rather than making a request, and the
        // request is retried after re-authentication.
        return hu.akarnokd.rxjava3.interop.e_2.b(StringUtils.isNullOrEmpty(seriesId) ? rx.n_2.j(new Throwable("Series ID is empty!")) : SearchRepository.retryWithReauth(searchRepository.guideApi.getSeriesDetailsVidless(seriesId)));
    }
}
