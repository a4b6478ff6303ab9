/*
 * Stand-in for the Play billing library's Purchase (billing 1.x API): one bought item, named by its SKU,
 * and the result of BillingClient.queryPurchases. Only a test makes one.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static class PurchasesResult {

        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
