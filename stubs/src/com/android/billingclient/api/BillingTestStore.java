// Part of the Play Billing stand-in (no counterpart in the library): the only way to make a purchase
// go through. A test approves the next purchase flow; every other flow ends unpaid.
package com.android.billingclient.api;

public final class BillingTestStore {

    private static boolean sApproveNextPurchase;

    private BillingTestStore() {
    }

    public static synchronized void approveNextPurchase() {
        sApproveNextPurchase = true;
    }

    static synchronized boolean takeApprovedPurchase() {
        boolean approved = sApproveNextPurchase;
        sApproveNextPurchase = false;
        return approved;
    }
}
