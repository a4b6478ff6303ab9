/*
 * Drives PurchaseHelper with a listener that collects purchases from onPurchasesUpdated and
 * replaces the queried list on each onPurchasesQueried. The test expects the helper to be
 * connected right after construction and to report nothing until a purchase is put on its
 * billingClient through setPurchase. After that the purchase should arrive once as an update and
 * come back from a query of type inapp but not subs.
 */
package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperTest {

    private final List<Purchase> queried = new ArrayList<>();
    private final List<Purchase> updated = new ArrayList<>();

    private final PurchaseHelper.PurchaseListener listener = new PurchaseHelper.PurchaseListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            updated.addAll(purchases);
        }

        @Override
        public void onPurchasesQueried(List<Purchase> purchasesList) {
            // Cleared first so that each call's list replaces the previous one rather than adding
            // to it.
            queried.clear();
            queried.addAll(purchasesList);
        }

        @Override
        public void onError(int responseCode) {
        }
    };

    @Test
    public void reportsUnpaidUntilTheTestSetsAPurchase() {
        PurchaseHelper helper = new PurchaseHelper(RuntimeEnvironment.getApplication(), listener);
        assertTrue(helper.isConnected());

        helper.queryPurchase("inapp");
        assertTrue(queried.isEmpty());
        assertTrue(updated.isEmpty());

        Purchase purchase = new Purchase("pro.nap.full");
        helper.billingClient.setPurchase("inapp", purchase);
        assertEquals(1, updated.size());
        helper.queryPurchase("subs");
        assertTrue(queried.isEmpty());
        helper.queryPurchase("inapp");
        assertEquals("pro.nap.full", queried.get(0).getSku());
    }
}
