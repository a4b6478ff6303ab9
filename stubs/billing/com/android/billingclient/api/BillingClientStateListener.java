/*
 * Stand-in for the Play billing library's BillingClientStateListener (billing 1.x API): the callback
 * the stand-in BillingClient calls when its connection is set up or lost.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
