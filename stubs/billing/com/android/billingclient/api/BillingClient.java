/*
 * Stand-in for the Play billing library's BillingClient (com.android.billingclient:billing 1.x API),
 * which is not served here and talks to a store that is not rebuilt. It answers unpaid: it connects at
 * once with response code 0 (OK) and reports no purchases. It holds a purchase only after a test's own
 * call to setPurchase, which it then reports as a finished purchase flow and in queryPurchases.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final List<String> purchaseSkuTypes = new ArrayList<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(0);
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** The purchases of this type that were set, none unless a test set one. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchasesOfType = new ArrayList<>();
        for (int i = 0; i < purchases.size(); i++) {
            if (purchaseSkuTypes.get(i).equals(skuType)) {
                purchasesOfType.add(purchases.get(i));
            }
        }
        return new Purchase.PurchasesResult(purchasesOfType);
    }

    /** Only a test calls this: records a bought item and reports it as a finished purchase flow does. */
    public void setPurchase(String skuType, Purchase purchase) {
        purchaseSkuTypes.add(skuType);
        purchases.add(purchase);
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        purchasesUpdatedListener.onPurchasesUpdated(0, bought);
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
