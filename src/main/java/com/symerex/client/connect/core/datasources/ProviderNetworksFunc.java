/*
 * Collects network names from the provider networks facet of a search aggregation into the data
 * source, then looks up channels for the first 30 collected names and maps them through
 * DataSourceFunction. An empty facet list yields an empty stream.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.networks.NetworkCache;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.data.Navigator;
import com.symerex.client.rest.data.NavigatorEntry;
import com.symerex.client.util.StringUtils;

import app.core.AppComponent;

import java.util.ArrayList;
import java.util.List;

import rx.internal.operators.EmptyObservableHolder;

public final class ProviderNetworksFunc implements rx.functions.Func1
{
	public final NetworkSearchDataSource dataSource;

	public ProviderNetworksFunc(final NetworkSearchDataSource dataSource)
	{
		this.dataSource = dataSource;
	}

	@Override
	public final Object call(final Object aggregationResponse)
	{
		final List facets = (List) aggregationResponse;

		if (!StringUtils.isEmpty(facets))
		{
			// Facet names are upper-cased and matched to SearchRequest.Facet; a name with no
			// matching constant makes valueOf throw.
			for (Navigator facetElement : (List<Navigator>) facets)
			{
				//Go through provider networks facet and extract network names
				if (SearchRequest.Facet.valueOf(
						facetElement.name.toUpperCase())
						    == SearchRequest.Facet.PROVIDER_NETWORKS)
				{
					for (NavigatorEntry eachEntry : facetElement.entries)
					{
						dataSource.loadedItems.add(eachEntry.name);
					}
				}
			}

			// loadedItems keeps names from earlier calls, so the lookup covers at most the first
			// 30 of all names gathered so far.
			final ArrayList loadedItems = dataSource.loadedItems;
			final List subList = loadedItems.subList(0,
					Math.min(30, loadedItems.size()));
			final NetworkCache cache =
					((AppComponent) AppManager.dependencies).networkCache.get();
			rx.Single channels;
			// With no names the channel lookup is skipped and an empty list is passed on.
			if (StringUtils.isEmpty(subList))
			{
				channels = rx.internal.util.ScalarSynchronousSingle.create(new ArrayList<>());
			}
			else
			{
				channels = rx.Single.create(new DataSourceCallback(2, cache, subList));
			}
			return rx.Observable.merge(channels.map(
					new DataSourceFunction(dataSource, 1)).toObservable());
		}

		return EmptyObservableHolder.instance();
	}
}
