/*
 * Keeps in-memory tables of purchases and product details, each keyed by product identifier, so
 * adding an entry with a key already present replaces the earlier one; getPurchaseIds filters the
 * stored purchases by item type.
 */
package app.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    public Map<String, SkuDetails> skuDetails = new HashMap<>();
    public Map<String, Purchase> purchases = new HashMap<>();

    public void addPurchase(Purchase purchase) {
        this.purchases.put(purchase.getSku(), purchase);
    }

    public void addSkuDetails(SkuDetails skuDetails) {
        this.skuDetails.put(skuDetails.getProductId(), skuDetails);
    }

    /**
     * Returns an empty list when nothing matches; the order follows HashMap iteration and is not
     * defined.
     */
    public List<String> getPurchaseIds(String itemType) {
        List<String> arrayList = new ArrayList<>();
        for (Purchase tmp : this.purchases.values()) {
            if (tmp.getItemType().equals(itemType)) {
                arrayList.add(tmp.getSku());
            }
        }
        return arrayList;
    }

    public Purchase getPurchase(String productId) {
        return this.purchases.get(productId);
    }
}
