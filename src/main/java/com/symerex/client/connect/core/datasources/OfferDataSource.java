/*
 * Builds offer content from VendingManager. On each fetch it snapshots the current offers and
 * state into OfferItems, flattens them with TileTransformer, and drops items with
 * AvailabilityFilter. It then sorts the survivors with a comparator built from the criteria and
 * the time and order comparators, re-emits them one by one via ResponseMapper kind 4, and maps
 * each to ContentData with ContentMapperFunction kind 2. The whole list is produced at once, and
 * when hasMore is false fetch completes empty.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.util.CreatedTimeComparator;
import compare.OrderComparator;
import com.symerex.client.util.StringUtils;
import com.symerex.client.vending.VendingManager;

import app.tiles.TileTransformer;
import appflow.AwsIotStatusCallback;
import vending.OfferItem;

import java.util.Collection;

import rx.Observable;
import rx.internal.operators.EmptyObservableHolder;
import rx.internal.util.ScalarSynchronousObservable;

/**
 * This is a way to get offer from vending manager.
 */
public final class OfferDataSource extends ContentDataSource<FilterCriteria> {

    public final VendingManager vendingManager;

    public OfferDataSource() {
        // The public constructor binds to the VendingManager singleton; the private one takes an
        // explicit instance.
        this(VendingManager.getInstance());
    }

    private OfferDataSource(final VendingManager vendingManager) {
        super(Type.OFFER, FilterCriteria.class);
        this.vendingManager = vendingManager;
    }

    @Override
    public Observable<ContentData> fetch(final FilterCriteria filterCriteria) {
        if (!hasMore) {
            return (Observable) EmptyObservableHolder.instance();
        }

        // A filter is active only when its criteria list has elements, so an empty list means no
        // filtering on that field.
        final boolean filterByPurchaseType = StringUtils.hasElements(filterCriteria.purchaseTypes);
        final boolean filterByAvailability = StringUtils.hasElements(filterCriteria.availabilities);
        final boolean filterByCatalog = StringUtils.hasElements(filterCriteria.catalogs);

        final CreatedTimeComparator timeComparator = new CreatedTimeComparator();
        final OrderComparator orderComparator = new OrderComparator();

        // The offers are read when fetch is called, not on subscription, so a later subscriber
        // sees this snapshot.
        final Collection offers = OfferItem.fromOffers(vendingManager.getOffers().values(), vendingManager.getState());
        return ScalarSynchronousObservable.create(offers)
                .flatMap((rx.functions.Func1) new TileTransformer(this, 4))
                .filter(new AvailabilityFilter(filterByCatalog,
                        filterCriteria.catalogs,
                        filterByPurchaseType, filterCriteria.purchaseTypes,
                        filterByAvailability, filterCriteria.availabilities))
                .toSortedList(new AwsIotStatusCallback(filterCriteria, timeComparator, orderComparator))
                .flatMap(new ResponseMapper(4))
                .map(new ContentMapperFunction(2));
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

}
