/*
 * Orders vending entries by their item's creation time, oldest first, and moves entries whose item
 * is null to the end; two null items compare equal.
 */
package com.symerex.client.connect.core.util;

import support.SupportItem;
import vending.VendingEntry;

import java.util.Comparator;

/**
 * The comparator which compares created time of item; entries without an item go last.
 */
public final class CreatedTimeComparator implements Comparator<VendingEntry> {

    @Override
    public final int compare(VendingEntry lhs, VendingEntry rhs) {
        SupportItem lItem = lhs.item;
        SupportItem rItem = rhs.item;

        if (lItem == null && rItem == null) {
            return 0;
        } else {
            if (lItem == null) {
                return 1;
            } else if (rItem == null || lItem.data.created_time < rItem.data.created_time) {
                return -1;
            } else if (lItem.data.created_time > rItem.data.created_time) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
