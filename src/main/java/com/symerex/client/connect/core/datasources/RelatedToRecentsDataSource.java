/*
 * Finds recently watched items and then content related to them. It owns a
 * RecentlyWatchedDataSource created through the constructor that sets includeAll, and a
 * RelatedContentDataSource. Page size, cache use and persistence are forwarded to or read from
 * these. fetch loads recents with an optional category query, uses only the first emission, and
 * passes it through ContentMapperFunction mode 5 and ContinuationFunction with the original
 * action.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.Constants;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.util.StringUtils;

import common.CacheKey2;

import personalization.RecentsQuery;

import java.util.HashSet;
import java.util.List;

import rx.Observable;

/**
 * This data source provides a list of items related to the most recently watched item.
 */
public final class RelatedToRecentsDataSource extends ContentDataSource {

	public final RelatedContentDataSource relatedSource;
	public final RecentlyWatchedDataSource recentsSource = new RecentlyWatchedDataSource(0);

	public ContentData cachedItem;

	public RelatedToRecentsDataSource(AuthController authController) {
		super(Type.RELATED_TO_RECENTS, IdNamePair.class);
		relatedSource = new RelatedContentDataSource(authController);
	}

	@Override
	public final boolean usesCache() {
		return relatedSource.cacheable;
	}

	@Override
	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		relatedSource.pageSize = pageSize;
	}

	@Override
	public final Observable fetch(Object data) {
		IdNamePair action = (IdNamePair) data;

		// With recommendations disabled, types stays null and the recents source is loaded with a
		// null request.
		List<String> types = ConnectUtils.isRecommendationsEnabled() ? CacheKey2.asList(new String[]{"vod", "program", "recording"}) : null;

		Object request = null;
		if (types != null) {
			String category = null;
			int categoryType = action.getId();
			// Action id 1 selects movies, 2 shows, 3 other, and any other id leaves the category
			// null.
			if (categoryType == 1) {
				category = "movies";
			} else if (categoryType == 2) {
				category = Constants.SHOWS_CATEGORY;
			} else if (categoryType == 3) {
				category = Constants.OTHER_CATEGORY;
			}
			// Collected in a HashSet, so the order of the joined content types is not fixed.
			HashSet<String> typeSet = new HashSet<>();
			RecentsQuery query = new RecentsQuery();
			query.category = category;
			typeSet.addAll(types);
			query.filterEnabled = Boolean.TRUE.toString();
			query.limit = 15;
			if (!typeSet.isEmpty()) {
				query.contentTypes = StringUtils.join(typeSet);
			}
			request = query;
		}

		// take(1) means only the first emission from the recents source drives the related lookup.
		return recentsSource.load(request)
				.take(1)
				.flatMap(new ContentMapperFunction(5))
				.flatMap(new ContinuationFunction(0, this, action));
	}

	@Override
	public final boolean isPersistent() {
		return recentsSource.isPersistent();
	}

}
