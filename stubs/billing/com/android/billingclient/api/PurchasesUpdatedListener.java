/*
 * Stand-in for the Play billing library's PurchasesUpdatedListener (billing 1.x API): the callback the
 * stand-in BillingClient calls with the purchases a (test-set) purchase flow ended with.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
