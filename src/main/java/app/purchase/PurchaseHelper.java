/*
 * Wraps a Play Billing BillingClient and forwards its results to a single PurchaseListener. The
 * constructor builds the client with a lambda that passes purchase updates to onPurchasesUpdated,
 * then opens a connection whose success callback calls onError with the stored response code. The
 * connection listener writes the connected flag. runWhenConnected reads it to either run work at
 * once or start a new connection and run the work only after setup reports OK. queryPurchase uses
 * this to deliver queried purchases, and release ends the connection.
 */
package app.purchase;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class PurchaseHelper {

    public BillingClient billingClient;
    public PurchaseListener listener;
    public boolean connected;
    public int responseCode;

    public String tag = "OLD_PurchaseHelper";

    /**
     * Static accessors through which the anonymous connection listener writes this instance's
     * fields.
     */
    public static boolean setConnected(PurchaseHelper instance, boolean connected) {
        return instance.connected = connected;
    }
    public static int setResponseCode(PurchaseHelper instance, int responseCode) {
        instance.responseCode = responseCode;
        return instance.responseCode;
    }
    public PurchaseHelper(Context context, PurchaseListener purchaseListener) {
        this.billingClient = BillingClient.newBuilder(context).setListener(createUpdateListener()).build();
        this.listener = purchaseListener;
        startConnection(createSetupCallback());
    }

    public static String getTag(PurchaseHelper instance) {
        return instance.tag;
    }

    private void deliverPurchases(int responseCode, List<Purchase> purchases) {
        if (listener != null) {
            listener.onPurchasesUpdated(responseCode, purchases);
        }
    }

    private void deliverQueryResult(String SkuType) {
        Purchase.PurchasesResult result = billingClient.queryPurchases(SkuType);
        if (listener != null) {
            listener.onPurchasesQueried(result.getPurchasesList());
        }
    }

    private void reportError() {
        if (listener != null) {
            listener.onError(this.responseCode);
        }
    }

    public void release() {
        // The client is only ended and cleared when it reports ready; otherwise the reference is
        // kept.
        if ((billingClient != null) && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public final void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            // When not connected, the runnable becomes the new connection's onReady, so it runs
            // only if setup succeeds and is dropped otherwise.
            startConnection(runnable);
        }
    }

    public final PurchasesUpdatedListener createUpdateListener() {
        return (responseCode, list) -> deliverPurchases(responseCode, list);
    }

    public void queryPurchase(String SkuType) {
        runWhenConnected(() -> deliverQueryResult(SkuType));
    }

    public final Runnable createSetupCallback() {
        return () -> reportError();
    }

    public boolean isConnected() {
        return connected;
    }

    public final void startConnection(Runnable onReady) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public final void onBillingSetupFinished(int responseCode) {
                Log.d(getTag(PurchaseHelper.this), "onBillingSetupFinished: " + responseCode);
                // 0 is the OK response code
                if (responseCode == 0) {
                    // connected and responseCode change only on success, so a failed setup leaves
                    // connected as it was and keeps the previous code.
                    setConnected(PurchaseHelper.this, true);
                    setResponseCode(PurchaseHelper.this, responseCode);
                    if (onReady != null) {
                        onReady.run();
                    }
                }
            }

            @Override
            public final void onBillingServiceDisconnected() {
                // After a disconnect, the next runWhenConnected call reconnects before it runs its
                // work.
                setConnected(PurchaseHelper.this, false);
                Log.d(getTag(PurchaseHelper.this), "onBillingServiceDisconnected: ");
            }
        });
    }

    public interface PurchaseListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
        void onPurchasesQueried(List<Purchase> purchasesList);
        void onError(int responseCode);
    }
}
