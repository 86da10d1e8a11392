/*
 * Acts as the predicate that decides whether an OfferItem stays in an offer stream, returning a
 * Boolean. It first drops offers whose end date has passed and that the user neither purchased nor
 * is entitled to. It then checks the catalog name, purchase type and availability status against
 * their lists, but only for the checks whose flag is set. OfferDataSource builds one per fetch and
 * passes it to filter.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.util.ServerClock;
import com.symerex.client.util.StringUtils;

import vending.OfferItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AvailabilityFilter implements rx.functions.Func1 {

    /**
     * Each flag gates the list that follows it; when a flag is false, call never reads that list.
     */
    public final boolean filterByCatalog;
    public final List<String> catalogNames;
    public final boolean filterByPurchaseType;
    public final List<String> purchaseTypes;
    public final boolean filterByAvailability;
    public final List<String> availabilityStatuses;

    public AvailabilityFilter(final boolean filterByCatalog,
                              final ArrayList<String> catalogNames,
                              final boolean filterByPurchaseType,
                              final ArrayList<String> purchaseTypes,
                              final boolean filterByAvailability,
                              final ArrayList<String> availabilityStatuses) {
        this.filterByCatalog = filterByCatalog;
        this.catalogNames = catalogNames;
        this.filterByPurchaseType = filterByPurchaseType;
        this.purchaseTypes = purchaseTypes;
        this.filterByAvailability = filterByAvailability;
        this.availabilityStatuses = availabilityStatuses;
    }

    @Override
    public Object call(final Object o) {
        final OfferItem offerItem = (OfferItem) o;
        final String availabilityEndDate = offerItem.details.offer.availability_end_date;
        Date endDate = null;

        // A blank date and an unparseable date both leave endDate null, so that offer never counts
        // as expired.
        if (StringUtils.hasText(availabilityEndDate)) {
            try {
                endDate = offerItem.details.dateFormat.parse(availabilityEndDate);
            } catch (final ParseException e) {
                /* An unparseable date is treated as no end date. */
            }
        }

        // The comparison uses <=, so an offer whose end time equals the server's current time is
        // already expired. For example, end 1000 ms and now 1000 ms drops the offer unless it is
        // purchased or entitled.
        if (endDate != null && endDate.getTime() <= ServerClock.getInstance().now()
                && !offerItem.isPurchased() && !offerItem.isEntitled()) {
            // This offer is expired and not purchased by user.
            return false;
        }


        // The checks run in a fixed order (expiry, catalog, purchase type, availability), and the
        // first one that fails returns false.
        if (filterByCatalog) {
            if (!catalogNames.contains(offerItem.details.offer.thirdparty_catalog_name)) {
                return false;
            }
        }
        if (filterByPurchaseType) {
            if (!purchaseTypes.contains(offerItem.details.offer.purchase_type)) {
                return false;
            }
        }

        if (filterByAvailability) {
            // The enum constant's name is matched by exact, case-sensitive contains, so the
            // entries in availabilityStatuses must spell the constant names exactly.
            return availabilityStatuses.contains(offerItem.getAvailability().name());
        }

        return true;
    }
}
