/*
 * Maps a series details result to an Observable. A result that has items is passed through
 * unchanged; otherwise the details are requested again by series ID through the guide API and
 * retried with re-authentication. An empty or null series ID yields an error Observable and sends
 * no request.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.ondemand.SearchRepository;
import com.symerex.client.util.StringUtils;

import results.ContentResult;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class SeriesDetailsMapper implements Function {
    public final SearchRepository ondemandService;
    public final String seriesId;

    public SeriesDetailsMapper(SearchRepository searchRepository, String seriesId) {
        this.ondemandService = searchRepository;
        this.seriesId = seriesId;
    }

    @Override
    public final Object apply(Object obj) {
        ContentResult details = (ContentResult) obj;
        if (!StringUtils.isEmpty(details.items)) {
            return Observable.just(details);
        }
        // Details without items are fetched again without videos
        SearchRepository searchRepository = this.ondemandService;
        // Fails here with a NullPointerException if no repository was given.
        searchRepository.getClass();
        String seriesId = this.seriesId;
        return RxJavaInterop.toV3Observable(StringUtils.isNullOrEmpty(seriesId) ? rx.Observable.error(new Throwable("Series ID is empty!")) : SearchRepository.retryWithReauth(searchRepository.guideApi.getSeriesDetailsVidless(seriesId)));
    }
}
